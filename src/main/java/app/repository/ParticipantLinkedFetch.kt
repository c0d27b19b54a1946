/*
 * Fetches a linked participant for an event at the current time, then deletes the returned
 * participant.
 */
package app.repository

import app.session.Clock

class ParticipantLinkedFetch(
    private val repository: ParticipantRepository,
    private val eventId: Long,
    private val participantMap: LinkedHashMap<String, String>
) {
    /**
     * LinkedHashMap keeps insertion order for the API; also returns the fetched participant after
     * deleting it.
     */
    suspend fun fetch() = repository.participantApi.fetchLinkedParticipant(
        eventId,
        Clock.now(),
        participantMap
    ).also { participant -> repository.deleteParticipant(participant) }
}
