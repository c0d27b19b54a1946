package setup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.util.common.BaseViewModel
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.profile.setup.NotificationRowState

/**
 * The notifications step of the profile setup: which of the app's notification channels the user
 * receives. The screen fills [isSubscribed] from the system settings (channel name to enabled);
 * [subscriptions] is one row a channel, in the order the step lists them.
 */
class ProfileSetupStepViewModel : BaseViewModel() {

    val isSubscribed = MutableLiveData<Map<String, Boolean>>(emptyMap())

    val subscriptions: LiveData<MutableList<NotificationRowState>> = isSubscribed.map { subscribed ->
        CHANNELS.mapTo(mutableListOf()) { (channel, titleRes) ->
            NotificationRowState(titleRes, subscribed[channel] == true)
        }
    }

    private companion object {
        /** The channels the step shows, with the title of each row. */
        val CHANNELS = listOf(
            "general" to R.string.notification_channel_name_general,
            "live_tracking" to R.string.notification_channel_name_live_tracking,
        )
    }
}
