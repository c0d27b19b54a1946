/*
 * Routes clicks from many screens through one View.OnClickListener: the integer id fixed at
 * construction picks a branch, and that branch casts receiver to the type it expects before
 * calling its action. The clicked view passed to onClick is ignored, so all state comes from
 * receiver. The pairing of id and receiver type must be kept by whoever creates the dispatcher; a
 * mismatched pair throws ClassCastException at click time, not at construction. Every id not
 * matched below, including negatives and anything above 28, falls through to the final branch.
 */
package app.ui.viewholder

import app.ui.viewholder.ActionHolder
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.t0_2
import app.profile.setup.ProfileSetupCallback
import app.ui.overlay.ShieldBanner
import app.ui.viewer.PurchasesViewerFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.switchmaterial.SwitchMaterial
import com.garnoro.close.ui.chat.detail.view.SurveyActionView
import com.garnoro.close.ui.onboarding.view.VerificationCodeView
import com.garnoro.close.ui.view.LoadingButton
import com.garnoro.close.ui.view.PasteActionEditText
import databinding.ItemParticipantStatsBinding
import events.tracx.jungfraumarathon.R
import helpers.NavigationHelper
import inputfield.ClearTextAction
import inputfield.DropdownAction
import inputfield.PasswordToggleAction
import kotlinx.coroutines.launch
import lifecycleutil.LiveDataUtils
import nu.veldezo.event_core.feature.circuit_breaker.CircuitBreakerDialogFragment
import nu.veldezo.event_core.feature.country_list.CountryListFragment
import nu.veldezo.event_core.feature.followers.FollowersFragment
import nu.veldezo.event_core.feature.image_overlay.ImageOverlayFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupGpsFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupLiveTrackingFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupNotificationsFragment
import nu.veldezo.event_core.feature.qr.ScanQrFragment
import nu.veldezo.event_core.feature.ranking.RankingInfoBottomSheetFragment
import nu.veldezo.event_core.feature.saved_events.SavedEventsFragment
import nu.veldezo.event_core.feature.selfie_create_profile.SelfieCreateProfileBottomSheetFragment
import nu.veldezo.event_core.feature.settings.SettingsFragment
import nu.veldezo.event_core.feature.settings.editprofile.SettingsEditProfileFragment
import nu.veldezo.shared.components.CheckableImageView
import savedevents.SavedEventsDirection
import selection.SelectionHolder

/**
 * Click dispatcher: [id] selects how [receiver] handles the click.
 */
class ClickDispatcher(val id: Int, val receiver: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            // Ids 0, 2 and 15 all cast to ProfileNumberNavigation and call onAction, so they
            // behave the same.
            0 -> (receiver as ProfileNumberNavigation).onAction()
            1 -> (receiver as TemplateService).onAction()
            2 -> (receiver as ProfileNumberNavigation).onAction()
            3 -> {
                val clearTextAction = receiver as ClearTextAction
                val editText = clearTextAction.editText
                // With no attached field the click does nothing; otherwise the text is cleared
                // first, so that refreshIconState then sees the empty field.
                if (editText != null) {
                    editText.text?.clear()
                    clearTextAction.refreshIconState()
                }
            }
            4 -> (receiver as DropdownAction).toggleDropdown()
            5 -> {
                val passwordToggle = receiver as PasswordToggleAction
                val editText = passwordToggle.editText
                if (editText != null) {
                    // The caret position is read before the masking changes and is put back
                    // afterwards, so the cursor stays where the user left it.
                    val selectionEnd = editText.selectionEnd
                    // A masked field is unmasked by setting null; any other state, including no
                    // method at all, gets the shared password instance.
                    if (passwordToggle.editText?.transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // EditText reports -1 when there is no selection, so only real positions are
                    // restored.
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd)
                    }
                    passwordToggle.refreshIconState()
                }
            }
            // Fires the dialog view model's event through LiveDataUtils.trigger rather than acting
            // on the fragment.
            6 -> LiveDataUtils.trigger((receiver as CircuitBreakerDialogFragment).viewModel.event)
            7 -> (receiver as CountryListFragment).navigator.navigateBack()
            8 -> {
                val fragment = receiver as ProfileSetupGpsFragment
                // The GPS and live-tracking steps both forward the fragment's fromSettings flag to
                // onContinue.
                fragment.viewModel.onContinue(fragment.fromSettings)
            }
            9 -> {
                val fragment = receiver as ProfileSetupLiveTrackingFragment
                fragment.viewModel.onContinue(fragment.fromSettings)
            }
            10 -> {
                val fragment = receiver as ProfileSetupNotificationsFragment
                val viewModel = fragment.viewModel
                // Both switch states are read synchronously on the tap, so the coroutine launched
                // below saves the values as they were when the user tapped, even if a switch
                // changes before it runs.
                val firstOptionChecked =
                    ((fragment.binding.notificationOptions.firstOption as ItemParticipantStatsBinding).primary as SwitchMaterial).isChecked
                val secondOptionChecked =
                    ((fragment.binding.notificationOptions.secondOption as ItemParticipantStatsBinding).primary as SwitchMaterial).isChecked
                val onSaved = ProfileSetupCallback(fragment, 1)
                // The save runs as a coroutine launched on the scope obtained from the view model,
                // with the ProfileSetupCallback passed to saveNotificationSettings as its last
                // argument.
                t0_2.l(viewModel).launch {
                    viewModel.saveNotificationSettings(firstOptionChecked, secondOptionChecked, onSaved)
                }
            }

            // Reports null to onSelected.
            11 -> (receiver as SelectionHolder).onSelected(null)
            12 -> (receiver as ScanQrFragment).navigator.navigateBack()
            13 -> (receiver as RankingInfoBottomSheetFragment).i()

            14 -> (receiver as ActionHolder).onAction()
            15 -> (receiver as ProfileNumberNavigation).onAction()
            16 -> (receiver as CheckableImageView).toggle()
            17 -> (receiver as ShieldBanner).hide()

            // Lets any no-argument lambda act as the handler.
            18 -> (receiver as Function0<Unit>).invoke()

            // onActionClick is nullable; when it is unset the click does nothing.
            19 -> (receiver as SurveyActionView).onActionClick?.invoke()
            // activity is null once the fragment is detached, and then the click does nothing.
            20 -> (receiver as PurchasesViewerFragment).activity?.onBackPressed()
            21 -> (receiver as FollowersFragment).navigator.navigateBack()
            22 -> com.bumptech.glide.d_2.q((receiver as SavedEventsFragment).navigator, SavedEventsDirection())
            23 -> {
                val view = receiver as VerificationCodeView
                val binding = view.binding
                val firstHalf = (binding.firstHalfInput as PasteActionEditText).text.toString()
                val secondHalf = (binding.secondHalfInput as PasteActionEditText).text.toString()
                // The retry button is hidden on every tap, whether or not a code is submitted.
                view.setRetryButtonVisible(false)
                // Submits only when both halves hold exactly three characters: "123" and "456"
                // clear the error and pass "123456" to onCodeEntered, while "12" and "456" submit
                // nothing and leave any error in place.
                if (secondHalf.length == 3 && firstHalf.length == 3) {
                    view.setError(null)
                    view.onCodeEntered?.invoke(firstHalf + secondHalf)
                }
            }
            24 -> {
                val picker = receiver as MaterialDatePicker<*>
                picker.P.isEnabled = picker.q().d()
                picker.N_3.toggle()
                // C flips between 1 and 0; any value other than 1 becomes 1.
                picker.C = if (picker.C == 1) 0 else 1
                picker.x(picker.N_3)
                picker.v()
            }
            25 -> {
                val button = receiver as LoadingButton
                val reenableAction = button.enableRunnable
                // Block repeated taps for half a second before forwarding the click
                button.removeCallbacks(reenableAction)
                val binding = button.binding
                (binding.button as MaterialButton).isEnabled = false
                button.postDelayed(reenableAction, 500L)
                (binding.button as MaterialButton).performClick()
            }
            26 -> (receiver as ImageOverlayFragment).navigator.navigateBack()
            // Navigates to the profile destination using the selfie fragment's navigator.
            27 -> NavigationHelper.navigate(
                R.id.action_selfieCreateProfileBottomSheetFragment_to_profile,
                (receiver as SelfieCreateProfileBottomSheetFragment).navigator
            )

            // Id 28 is the last explicit case.
            28 -> (receiver as SettingsFragment).navigator.navigateBack()

            else -> (receiver as SettingsEditProfileFragment).navigator.navigateBack()
        }
    }
}
