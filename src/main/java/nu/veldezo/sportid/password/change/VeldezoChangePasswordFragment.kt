/*
 * Shows the Veldezo-style change-password form. It has current and new password VeldezoInput
 * components and is bound to the AuthViewModel shared with the host activity. When an accent color
 * is present in the arguments, it tints the logo, title, input icons, button and spinner, and
 * gives every VeldezoInput an accent error background. Field values start from the view model and
 * go back into it through each input's inner editText. The submit button starts changePassword in
 * viewModelScope. The interactive, changePasswordActivated and changePasswordText streams drive
 * the spinner, whether the fields and button are enabled, and the button's label.
 */
package nu.veldezo.sportid.password.change

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.view.allViews
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import extensions.viewBinding
import events.tracx.jungfraumarathon.R
import ji.AuthViewModel
import extras.Customization as ImageArguments
import nu.veldezo.shared.components.VeldezoInput
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import qi.FragmentVeldezoChangePasswordBinding

/**
 * Screen that permit a user to change a password
 */
class VeldezoChangePasswordFragment : Fragment(R.layout.fragment_veldezo_change_password), KoinComponent {
    private val binding by viewBinding(FragmentVeldezoChangePasswordBinding::bind)
    private val viewModel by activityViewModel<AuthViewModel>()

    /**
     * This is built lazily from the arguments. When accentColor is null, every view and error
     * background keeps its layout colors.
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
                // VeldezoInput takes a raw color int for its icon tint, while the button and
                // spinner take ColorStateLists.
                currentPassword.setIconTint(color)
                newPassword.setIconTint(color)
                changePassword.backgroundTintList = colorStateList
                spinner.indeterminateTintList = colorStateList

                // allViews covers the root and all descendants, so every VeldezoInput, bound or
                // not, gets the accent error background.
                root.allViews.filterIsInstance<VeldezoInput>()
                    .forEach { field -> field.setErrorBackgroundColor(color) }
            }
        }

        // The host activity finishes without a result, so the caller sees a cancellation.
        binding.logo.setOnClickListener { requireActivity().finish() }

        binding.currentPassword.setText(viewModel.currentPassword)
        // The callback goes on the inner editText, while setText is called on the VeldezoInput
        // component.
        com.bumptech.glide.c_2.r(binding.currentPassword.editText) { viewModel.currentPassword = it.toString() }

        // The activity-scoped view model keeps the value across view recreation, so the field is
        // refilled here. No transformation is set, so masking is left to VeldezoInput.
        binding.newPassword.setText(viewModel.newPassword)
        com.bumptech.glide.c_2.r(binding.newPassword.editText) { viewModel.newPassword = it.toString() }

        // The coroutine belongs to the view model and not to this view, so leaving the screen does
        // not cancel a change in progress. Repeat taps are blocked only after interactive turns
        // false.
        binding.changePassword.setOnClickListener { viewModel.viewModelScope.launch { viewModel.changePassword() } }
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
            // The changing string is shown while busy. Once interactive again, the label is
            // cleared so changePasswordText can set it.
            changePassword.text = if (interactive) null else getString(R.string.change_password_changing)
            currentPassword.isEnabled = interactive
            newPassword.isEnabled = interactive
        }
    }

    companion object {
        /**
         * Missing extras are replaced with Bundle.EMPTY, so arguments is always non-null when
         * themeColor reads it.
         */
        fun newInstance(extras: Bundle?) =
            VeldezoChangePasswordFragment().apply { arguments = extras ?: Bundle.EMPTY }
    }
}
