/*
 * Shows the Material-style change-password form, which has current and new password fields and a
 * submit button, and binds it to the AuthViewModel owned by the host activity. When the view is
 * created it may tint its views with the accent color from its arguments. It then fills both
 * fields from the view model, passes edits back to it, and starts changePassword in a coroutine
 * when the button is tapped. The interactive, changePasswordActivated and changePasswordText
 * streams then control the spinner, whether the fields and button are enabled, and the button's
 * state and label.
 */
package nu.veldezo.sportid.password.change

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import extensions.viewBinding
import events.tracx.jungfraumarathon.R
import ji.AuthViewModel
import extras.Customization as ImageArguments
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import qi.FragmentMaterialChangePasswordBinding

/**
 * Screen that permit a user to change a password
 */
class MaterialChangePasswordFragment :
    Fragment(R.layout.fragment_material_change_password),
    KoinComponent {

    private val binding by viewBinding(FragmentMaterialChangePasswordBinding::bind)
    private val viewModel by activityViewModel<AuthViewModel>()

    /**
     * This is read lazily from the arguments. A null accentColor skips all tinting.
     */
    private val themeColor by lazy { ImageArguments.fromBundle(arguments) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tint the views with the configured accent color
        themeColor.accentColor?.let {
            val color = it.toInt()
            val colorStateList = ColorStateList.valueOf(color)

            binding.run {
                logo.imageTintList = colorStateList
                appName.setTextColor(color)
                // Both password fields get the accent as their compound drawable tint.
                currentPassword.setCompoundDrawableTintList(ColorStateList.valueOf(color))
                newPassword.setCompoundDrawableTintList(ColorStateList.valueOf(color))
                changePassword.backgroundTintList = colorStateList
                spinner.indeterminateTintList = colorStateList
            }
        }

        // This closes the host activity, and the activity sets no result on this path.
        binding.logo.setOnClickListener { requireActivity().finish() }

        // The fields are filled from the activity-scoped view model, so values typed before a
        // recreation come back.
        binding.currentPassword.setText(viewModel.currentPassword)
        com.bumptech.glide.c_2.r(binding.currentPassword) { viewModel.currentPassword = it.toString() }

        binding.newPassword.setText(viewModel.newPassword)
        com.bumptech.glide.c_2.r(binding.newPassword) { viewModel.newPassword = it.toString() }

        // The call runs in viewModelScope, so it keeps going if this view is destroyed and is
        // cancelled only when the view model is cleared. Repeat taps are blocked only once
        // interactive turns false and the button is disabled.
        binding.changePassword.setOnClickListener { viewModel.viewModelScope.launch { viewModel.changePassword() } }
        binding.currentPassword.transformationMethod = PasswordTransformationMethod()
        // Masking changes only how the text is shown. The view model still receives the plain
        // text.
        binding.newPassword.transformationMethod = PasswordTransformationMethod()
        viewModel.interactive.observe(viewLifecycleOwner) { setInteractive(it) }
        viewModel.changePasswordActivated.observe(viewLifecycleOwner) { binding.changePassword.isActivated = it }
        viewModel.changePasswordText.observe(viewLifecycleOwner) { binding.changePassword.text = it }
    }

    /**
     * Show or hide the loading indicator and enable or disable views
     */
    private fun setInteractive(interactive: Boolean) {
        binding.apply {
            spinner.isVisible = !interactive
            changePassword.isEnabled = interactive
            // While busy, the button reads the changing string. A null label afterwards lets
            // changePasswordText set the text.
            changePassword.text = if (interactive) null else getString(R.string.change_password_changing)
            currentPassword.isEnabled = interactive
            newPassword.isEnabled = interactive
        }
    }

    companion object {
        /**
         * Null extras become Bundle.EMPTY, so the lazy themeColor lookup never sees a null bundle.
         */
        fun newInstance(extras: Bundle?) =
            MaterialChangePasswordFragment().apply { arguments = extras ?: Bundle.EMPTY }
    }
}
