/*
 * Wraps an EventsOverview so it can be placed in lists of ListItem entries.
 */
package app.event.display

import nu.veldezo.event_core.data.model.EventsOverview

data class EventOverviewItems(val eventsOverview: EventsOverview) : ListItem()
