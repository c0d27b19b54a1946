/*
 * Shows the privacy step of profile setup. The skip button ends setup through the shared setup
 * view model, and the info button opens a privacy explanation dialog. The setup view model is
 * shared through the profile_setup_graph scope, while the privacy view model belongs to this
 * fragment alone. Insets pad the scroll view at both ends and the toolbar at its top only.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.databinding.FragmentProfileSetupPrivacyBinding
import privacy.PrivacyViewModel as ProfileSetupPrivacyViewModel
import app.profile.setup.RoleSelectionState as ProfileSetupViewModel
import app.session.Clock.colorPrimary

@AndroidEntryPoint
class ProfileSetupPrivacyFragment : Hilt_ProfileSetupPrivacyFragment() {

    private val binding: FragmentProfileSetupPrivacyBinding by viewBinding(FragmentProfileSetupPrivacyBinding::bind)
    private val privacyViewModel: ProfileSetupPrivacyViewModel by viewModels()
    private val setupViewModel: ProfileSetupViewModel by hiltNavGraphViewModels(R.id.profile_setup_graph)
    private val lazyValue by lazy {
        // Suspends on isCurrentUserPublic and blocks the calling thread until its first value
        // arrives, which happens only when this property is first read.
        runBlocking { setupViewModel.isCurrentUserPublic.first() }
    }

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                top = systemBars.top,
                bottom = systemBars.bottom
            )
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbarLayout) { v, insets ->
            v.updatePadding(
                top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            )
            insets
        }

        with(binding) {
            skip.setOnClickListener {
                viewLifecycleOwner.lifecycleScope.launch {
                    // Skipping goes straight to finish with the activity and nav controller; no
                    // other step is navigated to from here.
                    setupViewModel.finish(
                        activity = requireActivity(),
                        navController = findNavController(),
                    )
                }
            }

            info.apply {
                setTextColor(colorPrimary)

                // The icon is tinted with the same primary colour as the text, as a single-state
                // colour list.
                ColorStateList.valueOf(colorPrimary).also(::setIconTint)

                setOnClickListener {
                    // The dialog is shown on the parent fragment manager under the tag
                    // privacy_info, so it is attached to this fragment's host rather than to this
                    // fragment.
                    PrivacyInfoFragment.newInstance(requireActivity())
                        .show(parentFragmentManager, "privacy_info")
                }
            }
        }
    }
}
