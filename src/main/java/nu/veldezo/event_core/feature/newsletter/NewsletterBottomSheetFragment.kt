/*
 * Shows a newsletter sign-up prompt as a bottom sheet that opens fully expanded and logs each
 * view, close and sign-up action through the view model. Each time the view is created, it pushes
 * the saved newsletter reminder time to 24 hours from now. The sign-up button only starts the
 * request. Observers on the view model then handle the result: a subscription event stores the
 * signed-up flag and closes the sheet, and email preference data is handed to the host activity's
 * dialogs.
 */
package nu.veldezo.event_core.feature.newsletter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import newsletter.NewsletterArgs
import profileform.ProfileFormViewModel as NewsletterViewModel
import nu.veldezo.event_core.feature.main.MainActivity as EventActivity
import prefs.newsletterIsSignedUp
import prefs.newsletterReminderLater
import nu.veldezo.event_core.databinding.FragmentNewsletterBottomSheetBinding
import app.preferences.AppPreferences
import app.session.Clock.buttonTextColor
import extensions.collectWithLifecycle
import extensions.viewBinding
import java.time.ZonedDateTime

@AndroidEntryPoint
class NewsletterBottomSheetFragment :
    Hilt_NewsletterBottomSheetFragment() {

    private val binding by viewBinding(FragmentNewsletterBottomSheetBinding::bind)
    private val viewModel by viewModels<NewsletterViewModel>()
    private val sharedViewModel by navArgs<NewsletterArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast relies on the superclass returning a BottomSheetDialog; any other dialog type
        // would throw a ClassCastException here.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val bottomSheetBehavior = dialog.behavior
        // With collapsing skipped, dragging the sheet down hides it instead of stopping at the
        // peek height, and the sheet opens at full height.
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.logNewsletterView()
        // The reminder is moved whatever the user does next, so a sheet opened at 10:00 sets the
        // reminder to 10:00 on the next day.
        AppPreferences.defaultPreferences.newsletterReminderLater =
            ZonedDateTime.now().plusHours(24)
        // Keeps layout-change animations inside the container from also animating the parent views
        // that hold the sheet.
        binding.container.layoutTransition.setAnimateParentHierarchy(false)

        binding.title.text =
            if (sharedViewModel.fromProfile) getString(R.string.newsletter_sign_up_from_profile)
            else getString(R.string.newsletter_title)

        binding.closeButton.setOnClickListener {
            viewModel.logNewsletterCloseAction()
            dismiss()
        }

        binding.signUpButton.run {
            setTextColor(buttonTextColor())
            setOnClickListener {
                viewModel.logNewsletterSignUpAction()
                // Nothing is returned here; the outcome arrives through the observers below.
                viewModel.signUpForNewsletter()
            }
        }

        // Any emission (a sign-up that went through) stores the flag and closes the sheet; the
        // value itself is ignored.
        viewModel.emailPreferenceSubscribed.observe(viewLifecycleOwner, {
            AppPreferences.defaultPreferences.newsletterIsSignedUp = true
            dismiss()
        })

        // Each emitted value goes to the host activity's dialogs, so this relies on the fragment
        // being hosted by EventActivity.
        viewModel.emailPreferencesData.collectWithLifecycle(viewLifecycleOwner) {
            (requireActivity() as EventActivity).dialogs.newsletterDialog(it)
        }

        // Sign-up stays disabled while the view model reports the email as invalid.
        viewModel.isEmailValid.observe(viewLifecycleOwner) {
            binding.signUpButton.isEnabled = it
        }
    }
}
