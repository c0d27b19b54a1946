/*
 * Turns the map camera around a fixed target at a constant rate while a ValueAnimator ticks,
 * keeping target, zoom and tilt unchanged. The bearing comes from the wall-clock time since
 * startTime, not from the animator's value, so the animator only sets the frame timing.
 */
package app.tracking

import android.animation.ValueAnimator
import camera.CameraAnimationController
import com.google.android.gms.maps.CameraUpdateFactory
import timber.log.Timber
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class CameraRotationListener(
    private val startTime: Long,
    private val degreesPerSecond: Double,
    private val startBearing: Float,
    private val target: LatLng,
    private val zoom: Float,
    private val tilt: Float,
    private val cameraHolder: CameraAnimationController,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        try {
            val currentTime = System.currentTimeMillis()
            // startTime must be in currentTimeMillis milliseconds. Example: start 90, rate 30 per
            // second, 20 s elapsed gives 90 plus 600, which % 360 brings to 330.
            val bearing = (startBearing + ((currentTime - startTime) / 1000.0 * degreesPerSecond).toFloat()) % 360f
            val cameraPosition = CameraPosition(target, zoom, tilt, bearing)
            cameraHolder.map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        } catch (exception: Exception) {
            Timber.e("Error during camera rotation: " + exception.message)
        }
    }
}
