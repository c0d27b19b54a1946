/*
 * Holds the notification list cached for one event, keyed by its id.
 */
package app.event.display

data class NotificationsCache(
    val eventId: Long,
    val notifications: List<Any?>,
)
