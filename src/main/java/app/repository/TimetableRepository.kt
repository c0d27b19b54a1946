package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.api.RankingApi
import app.dao.TimetableCacheDao
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState

/**
 * Holds the ranking API and cache DAO that TimetableRefresher reads directly.
 */
class TimetableRepository(
    val timetableApi: RankingApi,
    val timetableCacheDao: TimetableCacheDao
) {
    suspend fun refreshTimetable(raceId: Long) = g_2.i(TimetableRefresher(this, raceId)::refresh)

    /**
     * The stored timetable of a race (null while none was fetched), updated when it is refreshed.
     */
    fun observeTimetable(raceId: Long) = timetableCacheDao.observeTimetable(raceId)

    /**
     * Where the race's timetable stands: before, during or after the race; null without a race.
     */
    fun getTimetableState(race: Race?): RaceState? = race?.state
}
