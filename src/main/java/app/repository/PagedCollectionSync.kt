/*
 * Fetches one participants page for the query, deletes the stored rows matching its items, and
 * returns it.
 */
package app.repository

class PagedCollectionSync(
    private val repository: ParticipantRepository,
    private val query: String,
) {
    suspend fun sync() = repository.participantApi.fetchParticipantsPage(query).also { page ->
        repository.deleteParticipants(page.items)
    }
}
