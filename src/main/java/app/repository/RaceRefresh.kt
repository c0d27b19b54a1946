package app.repository

import app.session.Clock
import nu.veldezo.event_core.data.model.Race

/**
 * Fetches one race of the current event and stores it over the saved one; the fetched race is
 * returned. Run through g_2.i, which turns a failure into an ERROR result.
 */
class RaceRefresh(
    private val repository: RaceRepository,
    private val raceId: Long,
) : suspend () -> Race {
    override suspend fun invoke(): Race {
        val race = repository.poiApi.getRace(raceId, Clock.now())
        repository.raceDao.insertRace(race)
        return race
    }
}
