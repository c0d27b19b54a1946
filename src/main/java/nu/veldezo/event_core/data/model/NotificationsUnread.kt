package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * How many of the user's notifications are unread.
 */
@JsonClass(generateAdapter = false)
data class NotificationsUnread(
    val count: Int = 0,
)
