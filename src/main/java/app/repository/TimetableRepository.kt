package app.repository

import app.api.RankingApi
import app.dao.TimetableCacheDao

/**
 * Holds the ranking API and cache DAO that TimetableRefresher reads directly.
 */
class TimetableRepository(
    val timetableApi: RankingApi,
    val timetableCacheDao: TimetableCacheDao
)
