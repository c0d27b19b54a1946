/*
 * Switches tracking to the top-down map mode, marks the intro as shown and publishes a race
 * preview action carrying markers built from the selected race's cached POIs.
 */
package app.tracking

import androidx.camera.core.impl.utils.executor.g_2
import app.event.display.StartRacePreviewAction
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.tracking.MapViewMode

class LoadRaceMapPoisJob(
	private val viewModel: TrackingViewModel,
	private val race: Race,
) {
	suspend fun run() {
		viewModel.trackingRepository.setViewMode(MapViewMode.TOP_DOWN)
		viewModel.introShown = true
		viewModel.viewMode.value = MapViewMode.TOP_DOWN
		// With no selected race the lookup uses -1, and a missing cache yields an empty POI list.
		val raceId = viewModel.selectedRaceId.value ?: -1L
		val cache = viewModel.raceRepository.getPoiCache(raceId)
		val pois = cache?.pois.orEmpty()
		val markers = g_2.k(viewModel.context, race, pois)
		viewModel.modeSource.value = StartRacePreviewAction(RaceMarkers(race, markers))
	}
}
