/*
 * Shows the Veldezo-style sign-in form. It uses VeldezoInput components in place of plain text
 * fields and binds them to the AuthViewModel shared with the host activity. Accent tinting is
 * optional and comes from the arguments. Beyond the Material version, it sets the icon tint on the
 * password input and the error background on every VeldezoInput. Field values start from the view
 * model and flow back into it through each input's inner editText. The login and reset-password
 * taps call the view model, and the interactive, loginActivated and loginText streams drive the
 * spinner, the enabled state of the inputs and the button.
 */
package nu.veldezo.sportid.login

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
import qi.FragmentVeldezoLoginBinding

/**
 * Fragment containing all login elements and functions
 */
class VeldezoLoginFragment : Fragment(R.layout.fragment_veldezo_login), KoinComponent {
    private val binding by viewBinding(FragmentVeldezoLoginBinding::bind)
    private val viewModel by activityViewModel<AuthViewModel>()

    /**
     * This is built lazily from the arguments. A null accentColor leaves every view with its
     * layout colors, and that includes the VeldezoInput error backgrounds.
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
                // VeldezoInput takes a plain color int for its icon tint, while the other views
                // here take a ColorStateList.
                password.setIconTint(color)
                login.backgroundTintList = ColorStateList.valueOf(color)
                // The pressed text uses the accent at alpha 130 of 255, roughly half opacity. The
                // unpressed text uses the full accent.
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

                // allViews walks the root and every descendant, so each VeldezoInput gets the
                // accent error background, including ones without a binding id.
                root.allViews.filterIsInstance<VeldezoInput>()
                    .forEach { field -> field.setErrorBackgroundColor(color) }
            }
        }

        // The activity finishes with no result set, which the caller sees as a cancellation.
        binding.logo.setOnClickListener { requireActivity().finish() }

        // The view model lives as long as the activity, so this restores text entered before the
        // view was recreated.
        binding.username.setText(viewModel.username)
        // The callback is attached to the inner editText, while setText goes through the
        // VeldezoInput component itself.
        com.bumptech.glide.c_2.r(binding.username.editText) { viewModel.username = it.toString() }

        binding.password.setText(viewModel.password)
        // The password is passed through setPassword and not assigned as a field, unlike the
        // username. No transformation is set here, so masking is left to the VeldezoInput
        // component.
        com.bumptech.glide.c_2.r(binding.password.editText) { viewModel.setPassword(it.toString()) }

        binding.login.setOnClickListener { viewModel.login() }
        binding.resetPassword.setOnClickListener { viewModel.resetPassword() }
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
            // A null label clears the signing-in text once interactive is true again. The next
            // loginText value then sets the label.
            login.text = if (interactive) null else getString(R.string.login_signing_in)
            username.isEnabled = interactive
            password.isEnabled = interactive
            // Reset-password is disabled along with the inputs, so no second request can start
            // while one is running.
            resetPassword.isEnabled = interactive
        }
    }

    companion object {
        /**
         * A null extras bundle is replaced with Bundle.EMPTY, so the lazy themeColor read always
         * gets a non-null bundle.
         */
        fun newInstance(extras: Bundle?) =
            VeldezoLoginFragment().apply { arguments = extras ?: Bundle.EMPTY }
    }
}
