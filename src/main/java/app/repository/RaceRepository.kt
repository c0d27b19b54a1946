package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.api.PoiApi
import app.dao.PoiCacheDao
import app.dao.RaceDao
import app.session.Clock
import nu.veldezo.event_core.data.model.PoiCache

class RaceRepository(
    internal val poiApi: PoiApi,
    val raceDao: RaceDao,
    internal val poiCacheDao: PoiCacheDao,
) {
    fun observeRaces() = raceDao.observeRaces()

    fun races() = raceDao.observeRaces()

    /**
     * Every stored race; the caller picks the one it shows.
     */
    fun observeRace() = raceDao.observeRaces()

    fun getRace(raceId: Long) = raceDao.observeRace(raceId)

    fun observe(raceId: Long) = raceDao.observeRace(raceId)

    /**
     * The races of the current event are fetched and stored over the saved ones with the same id;
     * races the server no longer lists stay stored. On error nothing local changes.
     */
    suspend fun refreshRaces() = g_2.i {
        val races = poiApi.getRaces(Clock.now())
        raceDao.insertRaces(ArrayList(races))
        races
    }

    suspend fun fetchRaces() = refreshRaces()

    suspend fun loadRace() = refreshRaces()

    /**
     * Unlike refreshRaces, the stored races are replaced by the fetched list, so a race the server
     * no longer lists is dropped. The stored races are kept when the fetch fails.
     */
    suspend fun flush() = g_2.i {
        val races = poiApi.getRaces(Clock.now())
        raceDao.deleteAll()
        raceDao.insertRaces(ArrayList(races))
        races
    }

    suspend fun getPoiCache(raceId: Long) = poiCacheDao.getPoiCache(raceId)

    /**
     * The points of interest are fetched and cached first; when that fails, the cache saved by an
     * earlier fetch is answered (null when there is none).
     */
    suspend fun poiCache(raceId: Long): PoiCache? {
        g_2.t(g_2.i { PoiCacheSyncContinuation(this, raceId)() })
        return getPoiCache(raceId)
    }
}
