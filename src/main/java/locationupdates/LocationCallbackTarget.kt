package locationupdates

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment
import nu.veldezo.event_core.gps_tracking.GpsTrackingService

/**
 * A location updates receiver of [target], by kind: 0 the race map keeps the phone's last location
 * in its view model, 1 the GPS tracking service takes the fix.
 */
class LocationCallbackTarget(
    val kind: Int,
    val target: Any,
) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        val location = result.lastLocation ?: return
        when (kind) {
            0 -> (target as TrackingMapFragment).viewModel.currentLocation = location
            else -> (target as GpsTrackingService).onLocationFix(location)
        }
    }
}
