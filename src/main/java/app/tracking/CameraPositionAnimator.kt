/*
 * Moves the map camera between two fixed positions as a ValueAnimator runs, with one camera move
 * per update. Each update takes the animator's Float value as a fraction and blends target, zoom,
 * tilt and bearing in a straight line from start to end. The result goes straight to moveCamera. A
 * value of 0 gives the start position and 1 gives the end position.
 */
package app.tracking

import android.animation.ValueAnimator
import camera.CameraAnimationController
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs

class CameraPositionAnimator(
    private val cameraHolder: CameraAnimationController,
    private val startPosition: CameraPosition,
    private val endPosition: CameraPosition,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values, or this cast throws. Values outside 0..1, such
        // as those from an overshooting interpolator, extrapolate past the end points.
        val animatedValue = animation.animatedValue as Float
        // LatLng takes doubles, so the fraction is widened here. Zoom and tilt stay in Float.
        val fraction = animatedValue.toDouble()

        cameraHolder.map.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    LatLng(
                        (endPosition.target.latitude - startPosition.target.latitude) * fraction +
                            startPosition.target.latitude,
                        (endPosition.target.longitude - startPosition.target.longitude) * fraction +
                            startPosition.target.longitude
                    ),
                    (endPosition.zoom - startPosition.zoom) * animatedValue + startPosition.zoom,
                    (endPosition.tilt - startPosition.tilt) * animatedValue + startPosition.tilt,
                    ((
                        let {
                            // Take the shorter way round when the bearings are more than half a turn apart
                            val bearingDelta = abs(endPosition.bearing - startPosition.bearing)
                            var endBearing = endPosition.bearing
                            // Example with start 350 and end 10: the gap of 340 exceeds 180, and
                            // 10 is not above 350, so the end becomes 370. Halfway gives 20 times
                            // 0.5 plus 350, which is 360, and % 360 turns that into 0, so the
                            // camera passes north instead of sweeping back through 180.
                            if (bearingDelta > 180f) {
                                endBearing = if (endBearing > startPosition.bearing) {
                                    endBearing - 360f
                                } else {
                                    endBearing + 360f
                                }
                            }
                            endBearing
                        } - startPosition.bearing
                        ) * animatedValue + startPosition.bearing) % 360f
                )
            )
        )
    }
}
