package permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/** The location permission and location setting the map screens need. */
object LocationPermissions {

    /**
     * Whether location may be used: with [precise] only the fine permission counts, otherwise the
     * fine or the coarse one.
     */
    @JvmStatic
    fun isGranted(context: Context, precise: Boolean): Boolean {
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (precise) return fine
        return fine || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun checkLocationPermission(context: Context, precise: Boolean): Boolean = isGranted(context, precise)

    /** Tells [onResult] whether the phone's location is switched on. */
    @JvmStatic
    fun checkLocationSettings(context: Context, onResult: (Boolean) -> Unit) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        onResult(manager != null && LocationManagerCompat.isLocationEnabled(manager))
    }
}
