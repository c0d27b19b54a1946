/*
 * Fetches events from the API, saves their items, and returns the whole response.
 */
package app.repository

class EventListLoader(private val repository: EventRepository) {
    suspend fun load() = repository.eventApi.fetchEvents().also { events -> repository.saveEvents(events.items) }
}
