/*
 * Searches participants for Clock.now() with an optional query and filter, deletes the stored rows
 * of the returned items, and returns the page.
 */
package app.repository

import app.session.Clock

class PagedCollectionSearchSync(
    private val repository: ParticipantRepository,
    private val query: String?,
    private val filterId: Long?,
) {
    suspend fun sync() = repository.participantApi.searchParticipants(Clock.now(), query, filterId).also { page ->
        repository.deleteParticipants(page.items)
    }
}
