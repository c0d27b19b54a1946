/*
 * Applies one tracking data snapshot to the map for the view model's participant. It updates the
 * shared marker cache, restarts a tracking job for each passing that changed, and then stores the
 * passings it saw in viewModel.passings. The next snapshot compares against that map to skip
 * passings that have not changed.
 */
package app.participant

import app.tracking.TrackingData
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nu.veldezo.event_core.util.Logger
import app.map.GoogleMapInstance

class TrackingDataCoroutine(
    private val trackingData: TrackingData,
    private val viewModel: ParticipantDetailViewModel,
    private val map: GoogleMapInstance,
    private val appContext: Context
) {
    suspend fun run(scope: CoroutineScope) {

        val participantId = viewModel.participantId
        val markerCache = viewModel.markerCache

        // The cache is cleared before the early return below, so markers go away even when path or
        // timelines are also empty.
        if (trackingData.passings.isEmpty()) {
            markerCache.clear()
        }

        Logger.log("trackingData.path: ${trackingData.path}")
        Logger.log("trackingData.timelines: ${trackingData.timelines}")

        // With no path or timelines nothing more happens, and viewModel.passings keeps its
        // previous contents.
        if (trackingData.path.isEmpty() || trackingData.timelines.isEmpty()) return

        markerCache.update(map, trackingData.path, trackingData.timelines)

        trackingData.passings
            .filter { it.participant.id == participantId }
            .forEach { info ->

                if (viewModel.passings[info.participant.id] == info) return@forEach

                val id = info.participant.id

                // The old job is cancelled and removed before creating the marker, so a failed
                // create leaves no job for that id.
                markerCache.markers[id]?.cancel()
                markerCache.markers.remove(id)

                val marker = markerCache.create(appContext, info) ?: return@forEach

                val job = viewModel.viewModelScope.launch {
                    viewModel.trackPassing(marker)
                }

                markerCache.markers[marker.passing.participant.id] = job
            }

        // Rebuilding the map after the loop keeps the equality check above comparing against the
        // previous snapshot.
        trackingData.passings
            .filter { it.participant.id == participantId }
            .let { filteredPassings ->
                viewModel.passings.apply {
                    clear()
                    filteredPassings.forEach {
                        this[it.participant.id] = it
                    }
                }
            }
    }
}
