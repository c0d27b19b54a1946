/*
 * Bottom sheet that asks the user to create a profile, styled with colors from Clock. Its button
 * calls submit on the activity-scoped SharedEventViewModel, and the sheet dismisses itself only
 * once that view model's submitEvent emits.
 */
package nu.veldezo.event_core.feature.selfie_create_profile

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import app.session.Clock
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import extensions.lazyNavController
import extensions.viewBinding
import nu.veldezo.event_core.databinding.FragmentSelfieCreateProfileBottomSheetBinding
import onboarding.ProfileSetupRouter as SharedEventViewModel

@AndroidEntryPoint
class SelfieCreateProfileBottomSheetFragment : Hilt_SelfieCreateProfileBottomSheetFragment() {

    private val binding by viewBinding(FragmentSelfieCreateProfileBottomSheetBinding::bind)
    private val sharedViewModel by activityViewModels<SharedEventViewModel>()
    private val navController by lazyNavController()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The sheet opens fully expanded, and with skipCollapsed a downward drag hides it rather
        // than leaving it half open.
        dialog.behavior.skipCollapsed = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the container's layout change animations from also animating its parent views.
        binding.container.layoutTransition.setAnimateParentHierarchy(false)
        binding.descriptionText.setLinkTextColor(Clock.accent())
        binding.createProfileButton.setTextColor(Clock.textColor())
        binding.createProfileButton.setOnClickListener { sharedViewModel.submit() }
        // Because the view model is scoped to the activity, a submit from another screen sharing
        // it also closes this sheet.
        sharedViewModel.submitEvent.observe(viewLifecycleOwner) { dismiss() }
    }

}
