/*
 * Coroutine body that builds the map state for one race. It marks the view model initialized,
 * resets the view to top-down, reads the POI cache of the selected race and publishes a Loaded
 * RaceMapData built from the given race and the list from g_2.k.
 */
package app.route.listeners

import androidx.camera.core.impl.utils.executor.g_2
import app.tracking.RaceMapData
import kotlinx.coroutines.CoroutineScope
import models.Loaded
import nu.veldezo.event_core.data.model.PoiCache
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.tracking.MapViewMode

class TrackingMapLoader(private val viewModel: TrackingViewModel, private val race: Race) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.initialized = true
        viewModel.mapViewMode.value = MapViewMode.TOP_DOWN
        val raceRepository = viewModel.raceRepository
        // The cache key comes from selectedRace, not from the race parameter; with nothing
        // selected it is -1.
        val raceId = viewModel.selectedRace.value ?: -1L
        val cache: PoiCache? = raceRepository.poiCache(raceId)

        // A missing cache falls back to an empty POI list, so the map still loads with only the
        // race.
        val pois = cache?.pois ?: emptyList()
        val list = g_2.k(viewModel.context, race, pois)
        viewModel.mapState.value = Loaded(RaceMapData(race, list))
    }
}
