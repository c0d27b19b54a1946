/*
 * Holds a list of events together with an Int id as one cached value.
 */
package app.event.display

import nu.veldezo.event_core.data.model.Event

data class FavouriteEventsCache(val events: List<Event>, val id: Int)
