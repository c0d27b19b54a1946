/*
 * Refreshes a mapped participant for an event using the current time and a string map, then
 * deletes the returned participant.
 */
package app.repository

import app.session.Clock

class ParticipantMapRefresh(
    private val repository: ParticipantRepository,
    private val eventId: Long,
    private val participantMap: Map<String, String>
) {
    /**
     * Because of also, the caller gets the refreshed participant, not the deletion's result.
     */
    suspend fun refresh() = repository.participantApi.refreshMappedParticipant(
        eventId,
        Clock.now(),
        participantMap
    ).also { participant -> repository.deleteParticipant(participant) }
}
