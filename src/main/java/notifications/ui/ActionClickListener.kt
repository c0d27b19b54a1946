/*
 * Runs one of several click actions, picked by kind, on a target object cast to the type that kind
 * expects. Kinds 0, 5, 7 and 8 navigate up. Kind 3 saves the onboarding profile, kind 4 shows an
 * info overlay or fires an event, and kind 9 brings the timeline back to its top. Any other kind
 * finishes the success modal.
 */
package notifications.ui

import Ch.ActionHolder
import U3.ActionCallback
import android.view.View
import androidx.lifecycle.viewModelScope
import c5.ViewUtils
import com.bumptech.glide.c_2
import com.facebook.login.DeviceAuthDialog
import com.google.android.material.datepicker.w_2
import k5.CancelableDialogHolder
import kotlinx.coroutines.launch
import lg.CreateProfileSaveAction
import nu.veldezo.event_core.feature.notifications.NotificationsFragment
import nu.veldezo.event_core.feature.onboarding.create_profile.OnboardingCreateProfileFragment
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment
import nu.veldezo.event_core.feature.settings.feature.SettingsFeaturesFragment
import nu.veldezo.event_core.feature.settings.units.SettingsUnitsFragment
import nu.veldezo.event_core.feature.shortcut.ShortcutListFragment
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import nu.veldezo.sportid.successmodal.SuccessModalActivity

class ActionClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Each kind expects target to have one particular type; a kind paired with the wrong
        // target throws ClassCastException on click, not when the listener is built.
        when (kind) {
            0 -> (target as NotificationsFragment).navigator.navigateUp()
            1 -> ((target as ActionHolder).callback as ActionCallback).run()
            2 -> (target as CancelableDialogHolder).cancel()
            3 -> {
                val fragment = target as OnboardingCreateProfileFragment
                val viewModel = fragment.viewModelLazy.value
                val callback = ActionCallback(21, fragment)
                // The save runs in the view model's scope, so it is cancelled when that view model
                // is cleared, not when the fragment's view goes away.
                viewModel.viewModelScope.launch(block = CreateProfileSaveAction(viewModel, callback, null))
            }
            4 -> {
                val viewModel = (target as ParticipantDetailAfterFragment).viewModel
                // Only one of the two happens: either the overlay's visible flag is set to true or
                // the overlay event is triggered.
                if (c_2.q()) {
                    viewModel.infoOverlayVisible.value = true
                } else {
                    ViewUtils.trigger(viewModel.infoOverlayEvent)
                }
            }
            5 -> (target as SettingsFeaturesFragment).navigatorLazy.value.navigateUp()
            6 -> (target as DeviceAuthDialog).s()
            7 -> (target as SettingsUnitsFragment).navigatorLazy.value.navigateUp()
            8 -> (target as ShortcutListFragment).navigatorLazy.value.navigateUp()
            9 -> {
                val fragment = target as TimelineFragment
                val context = fragment.requireContext()
                // Smoothly scroll the timeline back to its first item
                val scroller = w_2(context, 3)
                scroller.targetPosition = 0
                // When the recycler has no layout manager, nothing scrolls, but the app bar below
                // is still expanded.
                fragment.binding.recycler.layoutManager?.I0(scroller)
                fragment.binding.appBar.setExpanded(true, true, true)
            }
            else -> (target as SuccessModalActivity).finish()
        }
    }
}
