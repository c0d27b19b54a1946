package repository

import app.repository.ParticipantRepository
import kotlin.coroutines.Continuation
import nu.veldezo.event_core.data.model.Participant

/**
 * Fetches one participant and stores it over the saved one; the fetched participant is returned.
 * Run through g_2.i, which turns a failure into an ERROR result.
 */
class ParticipantRefresh(
    private val participantId: Long,
    private val repository: ParticipantRepository,
    completion: Continuation<*>?,
) : suspend () -> Participant {
    override suspend fun invoke(): Participant {
        val participant = repository.participantApi.getParticipant(participantId)
        repository.insertAllParticipants(arrayListOf(participant))
        return participant
    }
}
