/*
 * Fetches the timeline for Clock.now(), stores it through the repository's DAO, and returns the
 * fetched timeline.
 */
package app.repository

import app.session.Clock
import nu.veldezo.event_core.data.model.Timeline

class TimelineSync(private val repository: TimelineRepository) {
    suspend fun sync(): Timeline {
        val timeline = repository.timelineApi.fetchTimeline(Clock.now())
        repository.timelineDao.insertTimeline(timeline)
        return timeline
    }
}
