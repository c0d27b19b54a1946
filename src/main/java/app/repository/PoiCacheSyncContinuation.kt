/*
 * Fetches an event's POIs as of now, caches them under the event id and returns them.
 */
package app.repository

import app.session.Clock
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.PoiCache

internal class PoiCacheSyncContinuation(
    private val repository: RaceRepository,
    private val eventId: Long,
) {

    suspend operator fun invoke(): List<Poi> {
        val result =
            repository.poiApi.getPois(eventId, Clock.now())
        // Runs only after getPois returns, so a failed fetch leaves the cache untouched.
        repository.poiCacheDao.insert(
            PoiCache(
                eventId = eventId,
                pois = result,
            )
        )
        return result
    }

}
