package nu.veldezo.event_core.feature.profile.setup

import androidx.annotation.StringRes

/** One row of the notifications step: the channel's title and whether the user receives it. */
data class NotificationRowState(
    @StringRes val titleRes: Int,
    val isSubscribed: Boolean,
)
