/*
 * Fetches one participant for Clock.now() and hands it to keepExistingStartTime on the repository
 * before returning it.
 */
package app.repository

import app.session.Clock
import nu.veldezo.event_core.data.model.Participant

class ParticipantSync(
    private val participantId: Long,
    private val repository: ParticipantRepository,
) {
    suspend fun sync(): Participant {
        val participant = repository.participantApi.fetchParticipant(participantId, Clock.now())
        repository.keepExistingStartTime(participant)
        return participant
    }
}
