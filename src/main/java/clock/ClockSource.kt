package clock

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import nu.veldezo.event_core.feature.tracking.MapViewMode

/**
 * The map state of a participant map: the participant the camera follows (its [value]), how the
 * camera follows it ([viewMode]) and whether following is paused (while the user moves the map).
 */
class ClockSource : MutableLiveData<Long?>(null) {

    val viewMode = MutableLiveData<MapViewMode?>(null)

    var paused: Boolean = false
        private set

    fun setMapViewMode(mode: MapViewMode) {
        viewMode.value = mode
        paused = false
    }

    /** Stops moving the camera after the followed participant until a location is shown again. */
    fun pause() {
        paused = true
    }

    /** Moves the camera of [map] to [location]; in chase mode it zooms in on it. */
    fun showLocation(map: GoogleMap, location: LatLng) {
        paused = false
        val update = if (viewMode.value == MapViewMode.CHASE) {
            CameraUpdateFactory.newLatLngZoom(location, CHASE_ZOOM)
        } else {
            CameraUpdateFactory.newLatLng(location)
        }
        map.animateCamera(update)
    }

    /** Follows no participant any more. */
    fun clear() {
        value = null
        paused = false
    }

    private companion object {
        const val CHASE_ZOOM = 16f
    }
}
