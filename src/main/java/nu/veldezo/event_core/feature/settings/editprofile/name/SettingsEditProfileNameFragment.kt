/*
 * Lets the user edit their first and last name and save them. Each field's text goes to an
 * EditProfileViewModel shared across the profile-edit navigation graph, which validates it and
 * reports a separate error per field. Saving calls saveName, and the loading state disables both
 * fields and the button. Once the save is stored, the activity-wide ProfileSetupRouter reloads
 * user details and the screen goes back. Each field is prefilled from those details independently,
 * and only while it is blank.
 */
package nu.veldezo.event_core.feature.settings.editprofile.name

import Df.FragmentSettingsEditProfileNameBinding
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
import app.session.Clock

@AndroidEntryPoint
class SettingsEditProfileNameFragment : Hilt_SettingsEditProfileNameFragment() {

    private val binding by ViewUtils.viewBinding(this, FragmentSettingsEditProfileNameBinding::bind) { }

    /**
     * Shared with the other screens of the navigation_profile_edit graph for as long as that graph
     * stays on the back stack.
     */
    private val viewModel: EditProfileViewModel by hiltNavGraphViewModels(R.id.navigation_profile_edit)
    private val userViewModel: ProfileSetupRouter by activityViewModels()
    private val args by ViewUtils.lazyArgs(this)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Applies the system-bar insets as padding and passes them on unconsumed to children.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            windowInsets
        }

        binding.backButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        com.bumptech.glide.c_2.r(binding.fieldFirstName.editText) { viewModel.onFirstNameChanged(it) }
        com.bumptech.glide.c_2.r(binding.fieldLastName.editText) { viewModel.onLastNameChanged(it) }

        binding.saveButton.setOnClickListener {
            viewModel.saveName()
        }

        binding.loadingIndicator.indeterminateTintList = Clock.progressTint()


        // Both name fields and the save button are disabled together while a request runs, so
        // neither name can change mid-save.
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            listOf(
                binding.fieldFirstName,
                binding.fieldLastName,
            ).forEach {
                it.isEnabled = !loading
            }

            binding.saveButton.isEnabled = !loading
            binding.loadingIndicator.isVisible = loading
        }

        // Each field has its own error stream, so one field's error leaves the other field's
        // message untouched.
        viewModel.firstNameError.observe(viewLifecycleOwner) { error ->
            binding.fieldFirstName.setError(error?.errorMessage(context))
        }

        viewModel.lastNameError.observe(viewLifecycleOwner) { error ->
            binding.fieldLastName.setError(error?.errorMessage(context))
        }

        // The user details are reloaded before leaving, so the previous screen shows the new name.
        ViewUtils.observeEvent(viewModel.onStored, viewLifecycleOwner) {
            userViewModel.loadUserDetails()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        userViewModel.userDetails.observe(viewLifecycleOwner) { userDetails ->
            binding.fieldFirstName.editText?.let { editText ->
                if (editText.text.isNullOrBlank()) {
                    editText.setText(userDetails?.firstName)
                    // Validates right after prefilling, so the error state matches the filled
                    // text. With null details the field stays empty and "" is validated.
                    viewModel.validateFirstName(editText.text.toString())
                }
            }

            binding.fieldLastName.editText?.let { editText ->
                if (editText.text.isNullOrBlank()) {
                    editText.setText(userDetails?.lastName)
                    viewModel.validateLastName(editText.text.toString())
                }
            }
        }
    }
}
