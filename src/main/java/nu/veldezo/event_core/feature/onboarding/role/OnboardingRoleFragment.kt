/*
 * Lets the user pick one of three roles during onboarding, with three RoleToggle views acting as a
 * single-choice group. Each click clears every toggle, checks the tapped one and writes its Role
 * into viewModel.role. The selectedRole observer then sets all three toggles from the view model's
 * value. The continue button passes control to saveRoleAndNavigate.
 */
package nu.veldezo.event_core.feature.onboarding.role

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.forEach
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentOnboardingRoleBinding
import extensions.lazyNavController
import extensions.viewBinding
import nu.veldezo.event_core.components.RoleToggle
import onboardingrole.OnboardingRoleViewModel

@AndroidEntryPoint
class OnboardingRoleFragment : Hilt_OnboardingRoleFragment() {
    val binding: FragmentOnboardingRoleBinding by viewBinding(FragmentOnboardingRoleBinding::bind)
    val viewModel: OnboardingRoleViewModel by viewModels()
    private val navController by lazyNavController()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads only the bottom of the scroll view by the system bar inset, so its last content can
        // scroll clear of the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView) { v, insets ->
            v.updatePadding(
                bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            )
            // The insets are returned unconsumed, so the scroll view's children still receive
            // them.
            insets
        }

        binding.roles.firstRoleToggle.setOnClickListener {
            // Clearing first leaves only the tapped toggle checked, for example tapping the second
            // toggle after the first leaves just the second checked.
            clearRoleToggles()
            binding.roles.firstRoleToggle.setChecked(true)
            viewModel.role.value = Role.EXHIBITOR
        }

        binding.roles.secondRoleToggle.setOnClickListener {
            clearRoleToggles()
            binding.roles.secondRoleToggle.setChecked(true)
            viewModel.role.value = Role.VISITOR
        }

        binding.roles.thirdRoleToggle.setOnClickListener {
            clearRoleToggles()
            binding.roles.thirdRoleToggle.setChecked(true)
            viewModel.role.value = Role.OTHER
        }

        binding.continueButton.setOnClickListener {
            viewModel.saveRoleAndNavigate()
        }

        // All three toggles are set on each change, so a role that matches none of them, such as
        // null, leaves all three unchecked.
        viewModel.selectedRole.observe(viewLifecycleOwner) { role ->
            binding.roles.firstRoleToggle.setChecked(role == Role.EXHIBITOR)
            binding.roles.secondRoleToggle.setChecked(role == Role.VISITOR)
            binding.roles.thirdRoleToggle.setChecked(role == Role.OTHER)
        }
    }

    /**
     * Clear the select state for all [RoleToggle] views
     */
    fun clearRoleToggles() {
        // forEach visits only direct children of the roles root, so a RoleToggle nested inside
        // another layout would not be cleared.
        binding.roles.root.forEach { child ->
            if (child is RoleToggle) {
                child.setChecked(false)
            }
        }
    }
}
