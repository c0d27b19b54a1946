/*
 * Lets the user edit the email address of their profile and save it. Typed text goes to an
 * EditProfileViewModel shared across the profile-edit navigation graph, and the save button calls
 * its saveEmail. The view model's loading, error and stored signals drive the screen. Once a save
 * is stored, the screen asks the activity-wide ProfileSetupRouter to reload user details and then
 * leaves. The field is prefilled from those user details only while it is still blank.
 */
package nu.veldezo.event_core.feature.settings.editprofile.email

import Df.FragmentSettingsEditProfileEmailBinding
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
class SettingsEditProfileEmailFragment : Hilt_SettingsEditProfileEmailFragment() {

    private val binding by ViewUtils.viewBinding(this, FragmentSettingsEditProfileEmailBinding::bind) { }

    /**
     * Scoped to the navigation_profile_edit graph, so every screen in that graph shares one
     * instance while the graph is on the back stack.
     */
    private val viewModel: EditProfileViewModel by hiltNavGraphViewModels(R.id.navigation_profile_edit)
    private val userViewModel: ProfileSetupRouter by activityViewModels()
    private val args by ViewUtils.lazyArgs(this)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads the root by the system-bar insets and returns the insets unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            windowInsets
        }

        binding.backButton.setOnClickListener {
            // Goes through the dispatcher so this button behaves the same as the system back
            // action.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        com.bumptech.glide.c_2.r(binding.fieldEmail.editText) { viewModel.onEmailChanged(it) }

        binding.saveButton.setOnClickListener {
            viewModel.saveEmail()
        }

        binding.loadingIndicator.indeterminateTintList = Clock.progressTint()


        // While a request runs, the field and the save button are disabled, which blocks a second
        // save or an edit mid-request.
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.fieldEmail.isEnabled = !loading
            binding.saveButton.isEnabled = !loading
            binding.loadingIndicator.isVisible = loading
        }

        viewModel.emailError.observe(viewLifecycleOwner) { error ->
            binding.fieldEmail.setError(error?.errorMessage(context))
        }

        // The reload is requested before navigating back, so the screen being returned to gets
        // refreshed details.
        ViewUtils.observeEvent(viewModel.onStored, viewLifecycleOwner) {
            userViewModel.loadUserDetails()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Fills the field only when it is blank, so a later emission never overwrites what the
        // user typed. With null details, setText(null) leaves the field empty and "" is validated.
        userViewModel.userDetails.observe(viewLifecycleOwner) { userDetails ->
            binding.fieldEmail.editText?.let { editText ->
                if (editText.text.isNullOrBlank()) {
                    editText.setText(userDetails?.email)
                    viewModel.validateEmail(editText.text.toString())
                }
            }
        }
    }
}
