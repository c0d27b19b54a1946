// Stands in for Google Play services' fused location provider on the device (behind the served
// play-services-location SDK's LocationServices.getFusedLocationProviderClient): it delivers the
// fixes that the start command or a test gives it (one by one, or a route of points from a file)
// to the callbacks and listeners the app registered with requestLocationUpdates.
package standin.playservices

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.DeviceOrientationListener
import com.google.android.gms.location.DeviceOrientationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The SDK's `LocationServices.getFusedLocationProviderClient`: the client is [StandInFusedLocation]'s. Named in robolectric.properties. */
@Implements(LocationServices::class, isInAndroidSdk = false)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = StandInFusedLocation.Client(context)

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = StandInFusedLocation.Client(activity)
    }
}

/**
 * The phone's location for the process: the last fix and the apps' location requests. [deliver]
 * gives a fix to every request (on its looper or executor), [route] reads a route's points.
 */
object StandInFusedLocation {
    /** One request: where its fixes go. */
    private class Request(val key: Any, val deliver: (Location) -> Unit)

    private val requests = mutableListOf<Request>()

    var lastLocation: Location? = null
        private set

    /** A fix at [latitude], [longitude] now, [accuracy] metres accurate. */
    fun fix(latitude: Double, longitude: Double, accuracy: Float = 5f) = Location("fused").apply {
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = accuracy
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /** The phone is at [location]: every request gets it. */
    @Synchronized
    fun deliver(location: Location) {
        lastLocation = location
        requests.toList().forEach { it.deliver(Location(location)) }
    }

    /** The points of route [name] (a file under stubs/playservices/data: "latitude,longitude" a line; # comments). */
    fun route(name: String): List<Location> {
        val text = javaClass.classLoader.getResourceAsStream("stand-in-device/$name")?.bufferedReader()?.readText()
            ?: error("no route $name under stubs/playservices/data")
        return text.lines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.map { line ->
            val (latitude, longitude) = line.split(',').map { it.trim().toDouble() }
            fix(latitude, longitude)
        }
    }

    /** Whether anything asks for the phone's location now. */
    val requested: Boolean @Synchronized get() = requests.isNotEmpty()

    /** Forgets the fixes and requests of a process that ended. */
    @Synchronized
    fun reset() {
        requests.clear()
        lastLocation = null
    }

    @Synchronized
    private fun add(key: Any, deliver: (Location) -> Unit) {
        requests.removeAll { it.key === key }
        requests += Request(key, deliver)
    }

    @Synchronized
    private fun remove(key: Any) {
        requests.removeAll { it.key === key }
    }

    /** A client (`FusedLocationProviderClient`) of [context]: location needs the app's location permission, as on the device. */
    class Client(private val context: Context) : FusedLocationProviderClient {
        private fun permitted() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

        private fun <T> withPermission(result: () -> T?): Task<T> =
            if (permitted()) Tasks.forResult(result())
            else Tasks.forException(SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations."))

        private fun looperOf(looper: Looper?) = Handler(looper ?: Looper.myLooper() ?: Looper.getMainLooper())

        override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> =
            ApiKey.getSharedApiKey(LocationServices.API, Api.ApiOptions.NO_OPTIONS, null)

        override fun getLastLocation(): Task<Location> = withPermission { StandInFusedLocation.lastLocation }
        override fun getLastLocation(request: LastLocationRequest): Task<Location> = withPermission { StandInFusedLocation.lastLocation }
        override fun getCurrentLocation(priority: Int, token: CancellationToken?): Task<Location> = withPermission { StandInFusedLocation.lastLocation }
        override fun getCurrentLocation(request: CurrentLocationRequest, token: CancellationToken?): Task<Location> =
            withPermission { StandInFusedLocation.lastLocation }

        override fun getLocationAvailability(): Task<LocationAvailability> =
            Tasks.forException(UnsupportedOperationException("the stand-in reports no location availability"))

        override fun requestLocationUpdates(request: LocationRequest, listener: LocationListener, looper: Looper?): Task<Void> =
            withPermission {
                val handler = looperOf(looper)
                add(listener) { location -> handler.post { listener.onLocationChanged(location) } }
                null
            }

        override fun requestLocationUpdates(request: LocationRequest, executor: Executor, listener: LocationListener): Task<Void> =
            withPermission {
                add(listener) { location -> executor.execute { listener.onLocationChanged(location) } }
                null
            }

        override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> =
            withPermission {
                val handler = looperOf(looper)
                add(callback) { location -> handler.post { callback.onLocationResult(LocationResult.create(listOf(location))) } }
                null
            }

        override fun requestLocationUpdates(request: LocationRequest, executor: Executor, callback: LocationCallback): Task<Void> =
            withPermission {
                add(callback) { location -> executor.execute { callback.onLocationResult(LocationResult.create(listOf(location))) } }
                null
            }

        override fun requestLocationUpdates(request: LocationRequest, intent: PendingIntent): Task<Void> =
            Tasks.forException(UnsupportedOperationException("the stand-in delivers fixes to callbacks and listeners only"))

        override fun removeLocationUpdates(listener: LocationListener): Task<Void> = Tasks.forResult<Void>(null).also { remove(listener) }
        override fun removeLocationUpdates(callback: LocationCallback): Task<Void> = Tasks.forResult<Void>(null).also { remove(callback) }
        override fun removeLocationUpdates(intent: PendingIntent): Task<Void> = Tasks.forResult<Void>(null)
        override fun flushLocations(): Task<Void> = Tasks.forResult<Void>(null)
        override fun setMockMode(mockMode: Boolean): Task<Void> = Tasks.forResult<Void>(null)

        /** A mock location is a fix like any other. */
        override fun setMockLocation(location: Location): Task<Void> = Tasks.forResult<Void>(null).also { deliver(location) }

        override fun requestDeviceOrientationUpdates(
            request: DeviceOrientationRequest, executor: Executor, listener: DeviceOrientationListener,
        ): Task<Void> = Tasks.forException(UnsupportedOperationException("the stand-in has no orientation sensor"))

        override fun requestDeviceOrientationUpdates(
            request: DeviceOrientationRequest, listener: DeviceOrientationListener, looper: Looper?,
        ): Task<Void> = Tasks.forException(UnsupportedOperationException("the stand-in has no orientation sensor"))

        override fun removeDeviceOrientationUpdates(listener: DeviceOrientationListener): Task<Void> = Tasks.forResult<Void>(null)
    }
}
