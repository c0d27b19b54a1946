package nu.veldezo.event_core.data.model

import app.event.display.EventFilter

/**
 * The events filter before the user changes anything.
 */
val DefaultEventsFilter: EventFilter = EventFilter()
