/*
 * Suspendable callable that fetches participant splits since a given time for the current event,
 * saves them with that time as one ParticipantSplits record, then returns the fetched splits.
 */
package app.repository

import app.session.Clock as EventConfig
import app.event.display.ParticipantSplits

class TimelineUpdateSuspend(
    val syncHelper: ParticipantRepository,
    val since: Long,
) : suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        val splits =
            syncHelper.participantApi.fetchSplits(since, EventConfig.eventId())
        syncHelper.participantSplitsDao.saveAllParticipants(
            ParticipantSplits(since, splits)
        )
        return splits
    }
}
