/*
 * Reads the cached points of interest for the current race id (-1 when unset, none when absent)
 * and publishes the race with highlights built from them.
 */
package app.race.detail

import androidx.camera.core.impl.utils.executor.g_2
import app.event.display.StartRacePreviewAction
import app.tracking.RaceHighlights
import nu.veldezo.event_core.data.model.Race

suspend fun RaceViewModel.loadPois(race: Race) {
    val pois = raceRepository.getPoiCache(refreshTrigger.value ?: -1L)?.pois.orEmpty()

    poiCacheFlow.value =
        StartRacePreviewAction(
            RaceHighlights(
                race, g_2.k(context, race, pois)
            )
        )

}
