/*
 * Lets the user pick a gender from a dialog and save it. The choice is held in an
 * EditProfileViewModel shared across the profile-edit navigation graph, and the button label and
 * error follow its gender and genderError values. Saving calls saveGender; while loading, the
 * controls are disabled. Once the save is stored, the screen reloads details in the activity-wide
 * ProfileSetupRouter and goes back. The stored gender seeds the view model only when no choice has
 * been made yet.
 */
package nu.veldezo.event_core.feature.settings.editprofile.gender

import Df.FragmentSettingsEditProfileGenderBinding
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import c5.ViewUtils
import dagger.hilt.android.AndroidEntryPoint
import onboarding.ProfileSetupRouter
import editprofile.EditProfileViewModel
import events.tracx.jungfraumarathon.R
import nu.veldezo.shared.data.model.Gender
import app.session.Clock

@AndroidEntryPoint
class SettingsEditProfileGenderFragment : Hilt_SettingsEditProfileGenderFragment() {

    private val binding by ViewUtils.viewBinding(this, FragmentSettingsEditProfileGenderBinding::bind) { }

    private val viewModel: EditProfileViewModel by hiltNavGraphViewModels(R.id.navigation_profile_edit)
    private val userViewModel: ProfileSetupRouter by activityViewModels()
    private val args by ViewUtils.lazyArgs(this)

    /**
     * Every Gender constant except the last, in declaration order; the dialog's labels are built
     * from this same list, so the clicked index maps straight back to the constant.
     */
    private val genders = Gender.values().dropLast(1)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads the root by the system-bar insets and passes them on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            windowInsets
        }

        binding.backButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        binding.saveButton.setOnClickListener {
            viewModel.saveGender()
        }

        binding.loadingIndicator.indeterminateTintList = Clock.progressTint()
        binding.genderButton.iconTint = Clock.iconTint()
        binding.genderButton.setOnClickListener {
            // The labels are built on each click from string resources, so they follow the current
            // locale.
            val labels = genders.map { getString(it.translatedName) }.toTypedArray()
            AlertDialog.Builder(requireContext())
                .setItems(labels) { _, which -> viewModel.setGender(genders[which]) }
                .show()
        }

        // Disabling the gender button and the save button during a request stops the choice from
        // changing or being saved twice while it runs.
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.genderButton.isEnabled = !loading
            binding.saveButton.isEnabled = !loading
            binding.loadingIndicator.isVisible = loading
        }

        viewModel.gender.observe(viewLifecycleOwner) { gender ->
            binding.genderButton.text = gender?.let { getString(it.translatedName) }
        }

        viewModel.genderError.observe(viewLifecycleOwner) { error ->
            binding.genderButton.setError(error?.errorMessage(context))
        }

        // The user details are refreshed before navigating back, so the previous screen sees the
        // stored gender.
        ViewUtils.observeEvent(viewModel.onStored, viewLifecycleOwner) {
            userViewModel.loadUserDetails()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        userViewModel.userDetails.observe(viewLifecycleOwner) { userDetails ->
            if (viewModel.gender.value == null) {
                viewModel.setGender(userDetails?.gender)
            }
        }
    }
}
