package app.event.display

import nu.veldezo.event_core.data.model.Event

/**
 * An event as a row of a list; rows are matched by the event's id.
 */
data class EventWrapper(
    val event: Event,
)
