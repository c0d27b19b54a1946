/*
 * Requests live timing for one event, stamped with the current clock time.
 */
package app.repository

import app.session.Clock

class LiveTimingFetch(private val eventId: Long, private val repository: ParticipantRepository) {
    suspend fun fetch() = repository.participantApi.fetchLiveTiming(eventId, Clock.now())
}
