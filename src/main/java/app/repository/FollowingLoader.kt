/*
 * Loads followed participants, either across all events or for one event, and refreshes their
 * stored rows by deleting and then reinserting them.
 */
package app.repository

import app.session.Clock
import nu.veldezo.event_core.data.model.FollowingResponse

class FollowingLoader(
    private val eventId: Long,
    private val sourceRepository: ParticipantRepository,
) {
    suspend fun load(): FollowingResponse {
        // -1 means no specific event
        if (eventId == -1L) {
            return sourceRepository.participantApi.fetchFollowing().also {
                sourceRepository.deleteParticipants(it.participants)
                sourceRepository.insertAllParticipants(ArrayList(it.participants))
            }
        }
        // When Clock is not synced, the request asks to include "event" and storage is left
        // untouched; once synced, include is null and the rows are refreshed.
        val include = if (!Clock.isSynced()) "event" else null
        return sourceRepository.participantApi.fetchFollowingForEvent(eventId, include).also {
            if (!Clock.isSynced()) {
                return@also
            }
            sourceRepository.deleteParticipants(it.participants)
            sourceRepository.insertAllParticipants(ArrayList(it.participants))
        }
    }
}
