/*
 * Keeps the timeline in local storage and builds network work around itself: refresh deletes every
 * stored row, observeTimeline exposes the DAO's LiveData, and sync and fetch hand g_2.i a callable
 * holding this repository.
 */
package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import app.dao.TimelineDao
import app.api.AuthApi
import nu.veldezo.event_core.data.model.Timeline as TimelineResponse

class TimelineRepository(
    val timelineDao: TimelineDao,
    val timelineApi: AuthApi
) {

    suspend fun refresh() {
        timelineDao.deleteAll()
    }

    fun observeTimeline(): LiveData<TimelineResponse?> {
        return timelineDao.observeAll()
    }

    suspend fun syncTimeline() = g_2.i(TimelineSync(this)::sync)

    suspend fun fetchTimeline(query: String) = g_2.i(TimelineFetchSuspend(this, query))
}
