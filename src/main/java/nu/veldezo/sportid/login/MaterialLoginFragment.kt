/*
 * Shows the Material-style sign-in form and binds it to the AuthViewModel owned by the host
 * activity. When the view is created it may tint its views with the accent color from its
 * arguments. It then fills the username and password fields from the view model, passes field
 * edits back to it, and routes the login and reset-password taps to it. After that the form
 * follows three LiveData streams: interactive switches the spinner and enables or disables the
 * inputs, loginActivated sets the button's activated state, and loginText sets the button's label.
 */
package nu.veldezo.sportid.login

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
import qi.FragmentMaterialLoginBinding

/**
 * Fragment containing all login elements and functions
 */
class MaterialLoginFragment : Fragment(R.layout.fragment_material_login), KoinComponent {
    private val binding by viewBinding(FragmentMaterialLoginBinding::bind)
    private val viewModel by activityViewModel<AuthViewModel>()

    /**
     * This is read lazily from the arguments set in newInstance. When accentColor is null, the
     * tinting block is skipped and the layout's own colors stay.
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
                password.setCompoundDrawableTintList(ColorStateList.valueOf(color))
                login.backgroundTintList = ColorStateList.valueOf(color)
                // When pressed, the text uses the accent with alpha 130 of 255, about 51 percent
                // opacity. When not pressed, it uses the full accent.
                resetPassword.setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(-android.R.attr.state_pressed)
                        ),
                        intArrayOf(
                            androidx.core.graphics.ColorUtils.setAlphaComponent(color, 130),
                            color
                        )
                    )
                )
                spinner.indeterminateTintList = ColorStateList.valueOf(color)
            }
        }

        // This closes the host activity without calling setResult, so the caller gets the default
        // cancelled result and not RESULT_OK.
        binding.logo.setOnClickListener { requireActivity().finish() }

        // The field is filled from the activity-scoped view model, which outlives this view, so
        // text typed before a recreation comes back.
        binding.username.setText(viewModel.username)
        com.bumptech.glide.c_2.r(binding.username) { viewModel.username = it.toString() }

        binding.password.setText(viewModel.password)
        // The password goes through setPassword and is not assigned directly, unlike the username.
        com.bumptech.glide.c_2.r(binding.password) { viewModel.setPassword(it.toString()) }

        binding.login.setOnClickListener { viewModel.login() }
        binding.resetPassword.setOnClickListener { viewModel.resetPassword() }
        // The transformation masks the password characters on screen. The value stored in the view
        // model is not affected.
        binding.password.transformationMethod = PasswordTransformationMethod()
        viewModel.interactive.observe(viewLifecycleOwner) { setInteractive(it) }
        viewModel.loginActivated.observe(viewLifecycleOwner) { binding.login.isActivated = it }
        viewModel.loginText.observe(viewLifecycleOwner) { binding.login.text = it }
    }

    /**
     * Show or hide the loading indicator and enable or disable views
     */
    private fun setInteractive(interactive: Boolean) {
        binding.apply {
            spinner.isVisible = !interactive
            login.isEnabled = interactive
            // While busy, the button shows the signing-in string. When the screen becomes
            // interactive again, the label is cleared to null, and a later loginText value
            // supplies the text.
            login.text = if (interactive) null else getString(R.string.login_signing_in)
            username.isEnabled = interactive
            password.isEnabled = interactive
            resetPassword.isEnabled = interactive
        }
    }

    companion object {
        /**
         * A null extras bundle becomes Bundle.EMPTY, so arguments is never null and themeColor
         * reads an empty bundle in that case.
         */
        fun newInstance(extras: Bundle?) =
            MaterialLoginFragment().apply { arguments = extras ?: Bundle.EMPTY }
    }
}
