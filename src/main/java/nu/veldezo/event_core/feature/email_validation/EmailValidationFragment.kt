/*
 * Shows the address to validate, sends validation requests to the view model, and runs a resend
 * icon from a cooldown counter. The address comes from the navigation arguments. The icon accepts
 * taps only when the cooldown is 0. When the cooldown reaches 60 it becomes a dimmed, spinning
 * loader that keeps turning through the later counts. A progress indicator stays visible while the
 * remaining value is above zero.
 */
package nu.veldezo.event_core.feature.email_validation

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentEmailValidationBinding
import delegates.findKoinNavArgsLazy
import extensions.viewBinding
import emailvalidation.EmailValidationViewModel
import emailvalidation.EmailViewModel
import events.tracx.jungfraumarathon.R
import app.session.Clock
import viewinsets.ViewInsets

@AndroidEntryPoint
class EmailValidationFragment : Hilt_EmailValidationFragment() {
    private val binding by viewBinding(FragmentEmailValidationBinding::bind)
    private val viewModel: EmailValidationViewModel by viewModels()
    private val navArgs by findKoinNavArgsLazy<EmailValidationFragmentArgs>()
    /**
     * Read from the fragment's navigation arguments; it supplies the address shown in emailText.
     */
    private val emailViewModel: EmailViewModel by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewInsets.setOnApplyWindowInsetsListener(binding.root) { _, insets -> insets }
        binding.backButton.setOnClickListener { findNavController().navigateUp() }

        binding.resendIcon.imageTintList = Clock.primaryColors()

        binding.emailText.text = emailViewModel.email

        binding.progressIndicator.indeterminateTintList = Clock.primaryColors()

        binding.validateButton.apply {
            setTextColor(Clock.onPrimaryColors())
            setOnClickListener { viewModel.onValidateButtonClicked() }
        }

        viewModel.resendCooldown.observe(viewLifecycleOwner) { resendCooldown ->
            with(binding.resendIcon) {
                // Both flags are true only at exactly 0. For example, 59 or 1 leaves the icon
                // unclickable and unfocusable.
                isClickable = resendCooldown == 0
                isFocusable = resendCooldown == 0

                // Only 0 and 60 change the icon. Other cooldown values leave it as the last branch
                // set it, so the spinner keeps turning while the count runs, and stops at 0.
                when (resendCooldown) {
                    0 -> {
                        alpha = 1f
                        // Stops the rotation started in the 60 branch before the static icon
                        // returns.
                        clearAnimation()
                        setImageResource(R.drawable.ic_load)
                        imageTintList = Clock.primaryColors()
                        // This listener exists only after the cooldown reaches 0, and the 60
                        // branch removes it again.
                        setOnClickListener {
                            viewModel.onResendCooldownClicked()
                        }
                    }

                    60 -> {
                        alpha = 0.3f
                        imageTintList = Clock.onPrimaryColors()
                        setImageResource(R.drawable.loader)
                        // Drops any running rotation so the new one starts from 0 degrees.
                        clearAnimation()

                        // Pivots at the view's centre, since 0.5 is relative to its own size. It
                        // turns 360 degrees every 1000 ms at a steady speed and repeats without
                        // end until clearAnimation runs.
                        RotateAnimation(
                            0f,
                            360f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                        ).apply {
                            duration = 1000
                            repeatCount = Animation.INFINITE
                            interpolator = LinearInterpolator()
                            startAnimation(this)
                        }

                        setOnClickListener(null)
                    }
                }
            }
        }

        // The indicator becomes INVISIBLE, not GONE, so it keeps its layout space. A remaining
        // value of 0 or less hides it, and 5 shows it.
        viewModel.remaining.observe(viewLifecycleOwner) { remaining ->
            binding.progressIndicator.isInvisible = remaining <= 0
        }
    }
}
