/*
 * Drives a PIN code settings screen with a custom keypad: key presses go to the view model's digit
 * and backspace methods, and its dots, state and error streams redraw the screen. The
 * activity-scoped needsPinCode decides whether the flow enters a new PIN or removes the current
 * one. A successful entry calls changePinCode on the shared view model before popping back. The
 * dots observer reads the visibility that the state observer sets, so the current state decides
 * which row of dots a count fills.
 */
package nu.veldezo.event_core.feature.settings.pincode

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentSettingsPinCodeBinding
import events.tracx.jungfraumarathon.R
import extensions.lazyNavController as navController
import extensions.observeEvent
import extensions.observeNotNull as observeValue
import extensions.viewBinding
import privacy.PrivacyViewModel as PinCodeViewModel
import onboarding.ProfileSetupRouter as ProfileSetupSharedViewModel
import app.session.Clock

@AndroidEntryPoint
class SettingsPinCodeFragment : Hilt_SettingsPinCodeFragment() {

    private val binding by viewBinding(FragmentSettingsPinCodeBinding::bind)
    /**
     * viewModel is scoped to this fragment, while sharedViewModel is scoped to the activity, so
     * needsPinCode and changePinCode are shared with other screens of that activity.
     */
    private val viewModel: PinCodeViewModel by viewModels()
    private val sharedViewModel: ProfileSetupSharedViewModel by activityViewModels()
    private val navController: NavController by navController()

    /**
     * Loaded once in onViewCreated and reused for every error shake; it stays null until then.
     */
    private var shakeAnimation: Animation? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            v.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
            insets
        }
        shakeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.shake)
        binding.linearProgress.setIndeterminateTintList(Clock.tintList())
        binding.buttonClose.setOnClickListener {
            navController.popBackStack()
        }
        val keypad = binding.keypad
        keypad.buttonHelp.visibility = View.GONE
        keypad.buttonHelp.setOnClickListener {
            navController.navigate(SettingsPinCodeFragmentDirections.actionSettingsPinCodeFragmentToHelpFragment())
        }
        keypad.buttonBackspace.setOnClickListener {
            viewModel.backspace()
        }
        // Digit keys are looked up by their "digitN" tag
        val buttons = (9 downTo 0).map { keypad.gridKeypad.findViewWithTag<TextView>("digit$it") }
        buttons.forEach { button ->
            button.setOnClickListener {
                viewModel.digit(button.text.toString())
            }
        }
        // Only one dot row is redrawn per emission. The row is picked by which prompt the state
        // observer below last made visible: the current-pin or confirm row, then the remove row,
        // otherwise the enter row. Each row has five slots and the first `it` are filled; for example, 3
        // gives three filled dots and two empty ones.
        viewModel.dots.observe(viewLifecycleOwner) {
            // Worked case: in Loading or Error no prompt text is visible, so the count falls
            // through to linearPinEnter even though the state observer has hidden that row.
            when {
                binding.appCompatTextViewCurrentPin.isVisible || binding.appCompatTextViewConfirm.isVisible -> {
                    (0 until 5).forEach { index ->
                        (binding.linearPin.getChildAt(index) as ImageView)
                            .setImageResource(if (index < it) R.drawable.drawable_pin_filled else R.drawable.drawable_pin_dot)
                    }
                }
                binding.appCompatTextViewRemove.isVisible -> {
                    (0 until 5).forEach { index ->
                        (binding.linearPinRemove.getChildAt(index) as ImageView)
                            .setImageResource(if (index < it) R.drawable.drawable_pin_filled else R.drawable.drawable_pin_dot)
                    }
                }
                else -> {
                    (0 until 5).forEach { index ->
                        (binding.linearPinEnter.getChildAt(index) as ImageView)
                            .setImageResource(if (index < it) R.drawable.drawable_pin_filled else R.drawable.drawable_pin_dot)
                    }
                }
            }
        }

        // When needsPinCode is true, the action row stacks vertically and the reset link shows,
        // and remove mode is chosen only if the alter label reads the remove text. When it is
        // false, the row is horizontal without the reset link, and remove mode is chosen if the
        // label reads the enter text; otherwise changeEnter runs with isAlternate = true. The
        // label's current text, not a stored flag, picks the branch.
        sharedViewModel.needsPinCode.observe(viewLifecycleOwner) {
            if (it) {
                binding.linearAction.orientation = LinearLayout.VERTICAL
                binding.appCompatTextViewResetPin.isVisible = true
                if (binding.appCompatTextViewAlter.text == getString(R.string.label_remove_pin_code)) {
                    viewModel.changeRemove()
                } else {
                    viewModel.changeEnter()
                }
            } else {
                binding.linearAction.orientation = LinearLayout.HORIZONTAL
                binding.appCompatTextViewResetPin.isVisible = false
                if (binding.appCompatTextViewAlter.text == getString(R.string.label_enter_pin_code)) {
                    viewModel.changeRemove()
                } else {
                    viewModel.changeEnter(isAlternate = true)
                }
            }
        }
        // Each state shows only its own views. linearPin is shared by Remove and ConfirmEnter, and
        // Loading only shows the progress bar.
        viewModel.state.observe(viewLifecycleOwner) { state ->

            binding.linearProgress.isVisible = state is PinCodeViewModel.State.Loading
            binding.appCompatTextViewCurrentPin.isVisible = state is PinCodeViewModel.State.Remove
            binding.linearPin.isVisible = state is PinCodeViewModel.State.Remove || state is PinCodeViewModel.State.ConfirmEnter
            binding.appCompatTextViewEnter.isVisible = state is PinCodeViewModel.State.Enter
            binding.appCompatTextViewConfirm.isVisible = state is PinCodeViewModel.State.ConfirmEnter
            binding.appCompatTextViewRemove.isVisible = state is PinCodeViewModel.State.ConfirmRemove
            binding.linearPinEnter.isVisible = state is PinCodeViewModel.State.Enter
            binding.linearPinRemove.isVisible = state is PinCodeViewModel.State.ConfirmRemove
            binding.cardError.isVisible = state is PinCodeViewModel.State.Error
        }
        // observeEvent delivers each success once, and changePinCode on the shared view model runs
        // before popBackStack while this fragment is still on the back stack.
        viewModel.enteredPinSuccessEvent.observeEvent(viewLifecycleOwner) {
            sharedViewModel.changePinCode()
            navController.popBackStack()
        }
        // Both error paths shake linearPin, which is visible only in the Remove and ConfirmEnter
        // states.
        viewModel.currentPinErrorEvent.observe(viewLifecycleOwner) {
            binding.appCompatTextViewErrorCurrent.isVisible = true
            binding.appCompatTextViewErrorCurrent.text = it
            binding.linearPin.startAnimation(shakeAnimation)
        }
        // Each new message replaces the text. This fragment never sets either error text back to
        // hidden once it has been shown.
        viewModel.enteredPinErrorEvent.observeValue(viewLifecycleOwner) {
            binding.appCompatTextViewErrorNew.isVisible = true
            binding.appCompatTextViewErrorNew.text = it
            binding.linearPin.startAnimation(shakeAnimation)
        }
    }
}
