package app.repository

import app.event.display.TimetableCache
import app.session.Clock

/**
 * The cache is written only after the fetch returns; a thrown fetch leaves the cache unchanged.
 */
class TimetableRefresher(
    private val repository: TimetableRepository,
    private val eventId: Long
) {
    // Fetches the timetable, stores it in the cache and returns the fetched list.
    suspend fun refresh() = repository.timetableApi.fetchTimetable(
        eventId,
        Clock.now()
    ).also { timetable ->
        repository.timetableCacheDao.save(
            TimetableCache(
                eventId,
                timetable
            )
        )
    }
}
