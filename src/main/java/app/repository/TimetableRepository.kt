package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.api.RankingApi
import app.dao.TimetableCacheDao

/**
 * Holds the ranking API and cache DAO that TimetableRefresher reads directly.
 */
class TimetableRepository(
    val timetableApi: RankingApi,
    val timetableCacheDao: TimetableCacheDao
) {
    suspend fun refreshTimetable(raceId: Long) = g_2.i(TimetableRefresher(this, raceId)::refresh)
}
