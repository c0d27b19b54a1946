/*
 * Refetches one event by id and stores it, adding it to or dropping it from the favourites cache
 * according to its isFavourite flag.
 */
package app.repository

import nu.veldezo.event_core.data.model.Event

class EventFetchCoroutine(
    private val event: Event,
    private val eventRepository: EventRepository,
) {
    suspend operator fun invoke() = if (event.isFavourite) {
        eventRepository.fetchAndRemoveFavourite(event.id)
    } else {
        eventRepository.fetchAndCacheEvent(event.id)
    }
}
