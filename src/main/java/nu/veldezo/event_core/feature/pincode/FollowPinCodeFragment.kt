/*
 * Shows a four-digit PIN entry screen for following the participant whose id arrives in the
 * navigation arguments. Digit and delete keys forward each press to FollowPinCodeViewModel. A key
 * button instead starts a QR scanner, whose result comes back through a listener registered in
 * onCreate under REQUEST_SCANNED_QR. The view model drives the screen back through LiveData: pin
 * fills the dots, loading toggles the progress bar, error shows a dialog, navigateToPin shakes the
 * keypad, and finishActivityEvent closes the hosting activity.
 */
package nu.veldezo.event_core.feature.pincode

import dagger.hilt.android.AndroidEntryPoint
import nu.veldezo.event_core.databinding.FragmentFollowPinCodeBinding
import Wc.LazyOwner
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import c5.createLazyOwner
import extensions.observeEvent
import extensions.viewBinding
import app.util.common.AppUtils
import events.tracx.jungfraumarathon.R
import app.session.Clock.primaryColorStateList
import pincode.FollowPinCodeViewModel
import xg.PinArgs

@AndroidEntryPoint
class FollowPinCodeFragment : Hilt_FollowPinCodeFragment() {

    /**
     * The cleanup block stops any running shake animation on the keypad grid.
     */
    val binding: FragmentFollowPinCodeBinding by viewBinding(FragmentFollowPinCodeBinding::bind) {
        it.keypad.core.clearAnimation()
    }
    val viewModel: FollowPinCodeViewModel by viewModels()

    private val lazyOwner: LazyOwner = createLazyOwner()

    private val argsLazy: PinArgs by navArgs<PinArgs>()
    var shakeAnimation: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is registered in onCreate, before any view exists. Its key matches the one
        // passed to startQrCodeScanner, which is how the scanner's result is routed back to
        // onQrCodeScanned.
        AppUtils.setResultListener(this, REQUEST_SCANNED_QR) { _, result ->
            viewModel.onQrCodeScanned(result)
        }

        // The participant id from the navigation arguments is copied into the view model on every
        // fragment creation.
        viewModel.participantId.value = argsLazy.id
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            // Propagate insets
            ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
                // Top inset
                val topInset = windowInsets.systemWindowInsetTop

                // Bottom inset
                val bottomInset = windowInsets.systemWindowInsetBottom

                // Here the root itself takes the inset padding, so the whole screen, keypad
                // included, sits inside the system bars.
                root.updatePadding(top = topInset, bottom = bottomInset)

                windowInsets
            }

            // The shake animation is loaded once per view and replayed by the navigateToPin
            // observer below.
            shakeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.shake)

            progress.indeterminateTintList = primaryColorStateList()

            back.setOnClickListener {
                findNavController().popBackStack()
            }

            keypad.deleteImageView.setOnClickListener { viewModel.onDeletePressed() }
            keypad.keyImageView.setOnClickListener { AppUtils.startQrCodeScanner(findNavController(), REQUEST_SCANNED_QR) }

            val gridlayout = keypad.core

            // Digit keys are found by the tags "digit9" down to "digit0". Each press sends the
            // key's displayed text, not its tag, to the view model.
            val buttons = (9 downTo 0).map { gridlayout.findViewWithTag<TextView>("digit$it") }

            buttons.forEach { view ->
                view.setOnClickListener {
                    viewModel.onDigitPressed(view.text.toString())
                }
            }

            // Each dot fills once the pin has at least that many characters. Example: the pin "12"
            // fills icon1 and icon2 and leaves icon3 and icon4 empty. A fifth character changes no
            // dot.
            viewModel.pin.observe(viewLifecycleOwner) { pin ->
                icon1.setImageResource(
                    if (pin.isNotEmpty()) R.drawable.ic_dot_fill
                    else R.drawable.ic_dot
                )
                icon2.setImageResource(
                    if (pin.length > 1) R.drawable.ic_dot_fill
                    else R.drawable.ic_dot
                )
                icon3.setImageResource(
                    if (pin.length > 2) R.drawable.ic_dot_fill
                    else R.drawable.ic_dot
                )
                icon4.setImageResource(
                    if (pin.length > 3) R.drawable.ic_dot_fill
                    else R.drawable.ic_dot
                )
            }

            viewModel.finishActivityEvent.observe(viewLifecycleOwner) {
                // The activity finishes only for a true payload; null or false leaves the screen
                // open.
                if (it.getContentIfNotHandled() == true) {
                    requireActivity().finish()
                }
            }

            viewModel.error.observeEvent(viewLifecycleOwner) { message ->
                AlertDialog.Builder(requireContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }

            viewModel.loading.observe(viewLifecycleOwner) { loading ->
                progress.isGone = !loading
            }

            // The event's payload is ignored; any emission replays the shake on the keypad grid.
            viewModel.navigateToPin.observeEvent(viewLifecycleOwner) {
                with(keypad.core) {
                    startAnimation(shakeAnimation)
                }
            }
        }
    }

}

/**
 * This single key links the result listener registered in onCreate with the scanner launch on the
 * key button.
 */
private const val REQUEST_SCANNED_QR = "request_scanned_qr"
