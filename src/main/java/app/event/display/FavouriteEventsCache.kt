package app.event.display

/**
 * Holds a list of events under one Int id; equality covers both.
 */
data class FavouriteEventsCache(val id: Int, val events: List<AppEvent>)
