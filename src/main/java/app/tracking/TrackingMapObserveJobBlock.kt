/*
 * Draws the race's participants as map markers while the map view is started. invoke first sets
 * the map up, then runs two collectors side by side, the view model's participant locations and
 * its moving participants, and both feed draw. draw reconciles one marker per participant id with
 * the latest list. It caches that list in the view model and moves the camera to the followed
 * participant.
 */
package app.tracking

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.repeatOnLifecycle
import app.dialog.ParticipantShareLoader
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/**
 * The race map's view job: waits for the map and sets it up, then, while the view is started,
 * draws the race's participants where they are estimated to be (again on every ticker tick) and
 * keeps the followed one in view.
 */
class TrackingMapObserveJob(
    private val fragment: TrackingMapFragment,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Markers by participant id; kept across stop/start, so a restart moves the existing markers
     * instead of adding them again.
     */
    private val markers = mutableMapOf<Long, Marker>()

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.onMapLoaded()
        val raceViewModel = fragment.raceViewModel
        // Cancels both collectors when the view drops below STARTED and relaunches them when it is
        // started again.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch {
                raceViewModel.mapParticipants.collect { locations ->
                    draw((locations as? List<*>).orEmpty().filterIsInstance<ParticipantLocation>())
                }
            }
            // Runs in the block's own coroutine, next to the collector launched above.
            raceViewModel.movingParticipants.asFlow().collect { draw(it) }
        }
    }

    private suspend fun draw(locations: List<ParticipantLocation>) {
        // Without a map or context, nothing changes: markers, cache and camera stay as they were.
        val map: GoogleMap = fragment.map ?: return
        val context = fragment.context ?: return
        val shown = locations.map { it.participant.id }.toSet()
        // Removes markers of participants missing from the new list, e.g. markers {1, 3} with
        // locations {1, 2} removes 3.
        markers.keys.filter { it !in shown }.forEach { markers.remove(it)?.remove() }
        for (location in locations) {
            val marker = markers[location.participant.id]
            if (marker != null) {
                marker.position = location.position
            } else {
                // If addMarker returns null, nothing is stored, so the next draw tries again.
                map.addMarker(
                    MarkerOptions()
                        .position(location.position)
                        .title(location.participant.displayName())
                        .anchor(0.5f, 0.5f)
                        .zIndex(700f)
                        .icon(ParticipantShareLoader.markerIcon(context, location.participant))
                )?.let {
                    it.tag = location.participant
                    markers[location.participant.id] = it
                }
            }
        }
        // Stores the drawn list, including an empty one.
        fragment.raceViewModel.markerCache[PARTICIPANT_LOCATIONS] = locations
        val followed = fragment.raceViewModel.trackingRepository
        val followedLocation = locations.firstOrNull { it.participant.id == followed.value }
        // The camera follows only while following is not paused and the map is not in top-down
        // mode.
        if (followedLocation != null && !followed.paused && fragment.raceViewModel.viewMode.value != MapViewMode.TOP_DOWN) {
            followed.showLocation(map, followedLocation.position)
        }
    }

    companion object {
        const val PARTICIPANT_LOCATIONS = "participant_locations"
    }
}
