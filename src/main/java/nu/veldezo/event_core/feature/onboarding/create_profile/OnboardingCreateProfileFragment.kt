/*
 * Shows the onboarding step that invites the user to create a profile, padding its scroll view by
 * the system bar insets. The continue button moves on to the anonymous name step through the
 * navigation controller.
 */
package nu.veldezo.event_core.feature.onboarding.create_profile

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import createprofile.CreateProfileViewModel
import dagger.hilt.android.AndroidEntryPoint
import nu.veldezo.event_core.databinding.FragmentOnboardingCreateProfileBinding
import extensions.lazyNavController
import extensions.viewBinding

@AndroidEntryPoint
class OnboardingCreateProfileFragment : Hilt_OnboardingCreateProfileFragment() {

    private val viewModel by viewModels<CreateProfileViewModel>()
    private val binding by viewBinding(FragmentOnboardingCreateProfileBinding::bind)
    private val navController by lazyNavController()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Top and bottom padding follow the status and navigation bars. The insets are returned
        // unconsumed so views further down can still use them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView) { view, insets ->
            insets.getInsets(WindowInsetsCompat.Type.systemBars())
                .let { view.updatePadding(top = it.top, bottom = it.bottom) }

            insets
        }

        binding.continueButton.setOnClickListener {
            // Continue always moves on to the anonymous name screen; this fragment passes no
            // arguments.
            navController.navigate(
                OnboardingCreateProfileFragmentDirections.actionOnboardingCreateProfileFragmentToOnboardingAnonymousNameFragment()
            )
        }
    }
}
