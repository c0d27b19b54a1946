package notifications

import nu.veldezo.event_core.data.model.Notification

/**
 * A notification row of the notifications list; a tap hands it to the screen.
 */
data class NotificationItem(
    val notification: Notification,
)
