/*
 * Asks the system LocationManager, through LocationManagerCompat, whether location services are
 * switched on.
 */
package gps

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/** Whether the phone's location (GPS) is switched on. */
class GpsStateProvider {
    fun isGpsEnabled(context: Context): Boolean {
        // When the device has no location service, location counts as switched off instead of the
        // call failing.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return LocationManagerCompat.isLocationEnabled(manager)
    }
}
