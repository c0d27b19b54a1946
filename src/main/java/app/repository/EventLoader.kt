/*
 * Fetches one event by its id, saves it, and returns it.
 */
package app.repository

class EventLoader(private val repository: EventRepository, private val eventId: Long) {
    suspend fun load() = repository.eventApi.fetchEvent(eventId).also { event -> repository.saveEvent(event) }
}
