/*
 * Lets the user pick one role during profile setup, keeping exactly one role toggle checked, then
 * moves on to the privacy step. Tapping a toggle checks it and reports the matching
 * ShareProfileOption to the fragment's own role view model. That view model's userRole and
 * isNextEnabled LiveData feed back into the toggles and the next button. Pressing next stores a
 * public default and the PRIVACY step in the shared setup view model before navigating.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import kotlinx.coroutines.launch
import nu.veldezo.event_core.components.RoleToggle
import nu.veldezo.event_core.databinding.FragmentProfileSetupRoleBinding
import app.profile.setup.ProfileSetupRoleViewModel
import app.profile.setup.RoleSelectionState as ProfileSetupViewModel

@AndroidEntryPoint
class ProfileSetupRoleFragment : Hilt_ProfileSetupRoleFragment() {

    private val binding: FragmentProfileSetupRoleBinding by viewBinding(FragmentProfileSetupRoleBinding::bind)
    /**
     * Belongs to this fragment, while setupViewModel is shared across the profile_setup_graph.
     */
    val viewModel: ProfileSetupRoleViewModel by viewModels()
    val setupViewModel: ProfileSetupViewModel by hiltNavGraphViewModels(R.id.profile_setup_graph)
    private val lazyValue by lazy {
        setupViewModel.currentProfileConfiguration
    }

    companion object {
        // Unchecks every role toggle, then checks the given one
        fun ProfileSetupRoleFragment.checkToggle(checkedToggle: RoleToggle) {
            with(binding) {
                // Only direct children of the included layout's root that are RoleToggle instances
                // are unchecked, so a toggle nested deeper would stay checked.
                val container = roleContainer.root as ViewGroup
                container.children
                    .filterIsInstance<RoleToggle>()
                    .forEach { toggle ->
                        toggle.isChecked = false
                    }

                checkedToggle.isChecked = true
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                top = systemBars.top,
                bottom = systemBars.bottom
            )
            insets
        }

        with(binding.roleContainer) {
            // Each toggle maps to one option: runner to HasParticipated, support to HasSupported
            // and organiser to IsOrganiser.
            roleToggleRunner.setOnClickListener {
                checkToggle(it as RoleToggle)
                viewModel.setRole(ShareProfileOption.HasParticipated)
            }
            roleToggleSupport.setOnClickListener {
                checkToggle(it as RoleToggle)
                viewModel.setRole(ShareProfileOption.HasSupported)
            }
            roleToggleOrganiser.setOnClickListener {
                checkToggle(it as RoleToggle)
                viewModel.setRole(ShareProfileOption.IsOrganiser)
            }
        }

        binding.next.setOnClickListener {
            // Both setup updates finish before navigating, and all of it runs in the view
            // lifecycle scope.
            viewLifecycleOwner.lifecycleScope.launch {
                // Store default privacy level
                setupViewModel.setShouldShowAsPublic(true)
                setupViewModel.goTo(ProfileSetupScreen.PRIVACY)
                findNavController().navigate(R.id.action_role_to_privacy)
            }
        }

        viewModel.userRole.observe(viewLifecycleOwner) { role ->
            with(binding.roleContainer) {
                // A toggle matches when its key equals the role's name. With a null role or no
                // match, the runner toggle is checked, so a null role selects roleToggleRunner.
                val toggled = root.children
                    .filterIsInstance<RoleToggle>()
                    .find { it.key == role?.name }

                checkToggle(toggled ?: roleToggleRunner)
            }
        }

        // Until isNextEnabled emits, the button keeps the enabled state from its layout.
        viewModel.isNextEnabled.observe(viewLifecycleOwner) { isEnabled ->
            binding.next.isEnabled = isEnabled
        }
    }
}
