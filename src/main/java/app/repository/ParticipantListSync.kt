/*
 * Fetches an event's participants for Clock.now(), stores stats built from the event id and that
 * list, and returns the participants.
 */
package app.repository

import app.session.Clock
import app.event.display.ParticipantMellaRelStats

class ParticipantListSync(
    private val eventId: Long,
    private val repository: ParticipantRepository,
) {
    suspend fun sync() = repository.participantApi.fetchParticipants(eventId, Clock.now()).also { participants ->
        repository.participantMellaRelStatsDao.insertStats(ParticipantMellaRelStats(eventId, participants))
    }
}
