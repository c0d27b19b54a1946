package app.repository

import androidx.lifecycle.LiveData
import app.dao.TimelineDao
import app.api.AuthApi

class TimelineRepository(
    val timelineDao: TimelineDao,
    val timelineApi: AuthApi
) {

    /**
     * Refresh only clears the local rows; it fetches nothing.
     */
    suspend fun refresh() {
        timelineDao.deleteAll()
    }

    /**
     * The timeline is read from the DAO, not the API.
     */
    fun observeTimeline(): LiveData<TimelineResponse?> {
        return timelineDao.observeAll()
    }
}
