/*
 * Pairs an event's id with its EventSettings as one immutable value.
 */
package app.event.display

import nu.veldezo.event_core.data.model.EventSettings

data class AnonymousSettings(
    val eventId: Long,
    val settings: EventSettings,
)
