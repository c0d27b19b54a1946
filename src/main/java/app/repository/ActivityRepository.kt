package app.repository

import app.api.ActivityApi
import app.dao.TimingCacheDao

/**
 * Built by the DI graph (index 8), which nothing reads, so it makes no request of its own.
 */
class ActivityRepository(
    private val activityApi: ActivityApi,
    private val timingCacheDao: TimingCacheDao,
)
