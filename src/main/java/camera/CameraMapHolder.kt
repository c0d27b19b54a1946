package camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import app.tracking.CameraPositionAnimator
import app.tracking.CameraRotationListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.ln

/**
 * Camera moves of the race map's highlight tour: a flight to a place ([primaryAnimator]) and a
 * slow turn around it ([secondaryAnimator]). Each calls its callback when it ends, not when it is
 * cancelled.
 */
class CameraMapHolder(val map: GoogleMap) {
    var primaryAnimator: Any? = null
    var secondaryAnimator: Any? = null

    private val flight = CameraAnimationController(map)
    private val turn = CameraAnimationController(map)

    /**
     * Flies the camera in [durationMs] to [target] (nowhere when null), seen from about [distance] metres with [tilt]
     * and [bearing].
     */
    fun animateCamera(target: LatLng?, distance: Float, tilt: Float, bearing: Float, durationMs: Long, onEnd: () -> Any?) {
        // A place without a map point has nothing to fly to.
        target ?: run { onEnd(); return }
        (primaryAnimator as ValueAnimator?)?.cancel()
        val start = map.cameraPosition
        val end = CameraPosition(target, zoomFor(distance), tilt, bearing)
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMs
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener(CameraPositionAnimator(flight, start, end))
            addListener(EndListener(flight) { onEnd() })
        }
        flight.animator = animator
        primaryAnimator = animator
        animator.start()
    }

    /**
     * Puts the camera on [target] ([position] when given, else seen from [distance] metres or the
     * current zoom, with [tilt]) and turns it slowly around the place for [TURN_MS].
     */
    fun moveCamera(target: LatLng, distance: Float?, tilt: Float, position: CameraPosition?, onEnd: () -> Any?) {
        (secondaryAnimator as ValueAnimator?)?.cancel()
        val current = map.cameraPosition
        val start = position ?: CameraPosition(target, distance?.let { zoomFor(it) } ?: current.zoom, tilt, current.bearing)
        map.moveCamera(CameraUpdateFactory.newCameraPosition(start))
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = TURN_MS
            interpolator = LinearInterpolator()
            addUpdateListener(
                CameraRotationListener(System.currentTimeMillis(), DEGREES_PER_SECOND, start.bearing, start.target, start.zoom, start.tilt, turn)
            )
            addListener(EndListener(turn) { onEnd() })
        }
        turn.animator = animator
        secondaryAnimator = animator
        animator.start()
    }

    private class EndListener(private val controller: CameraAnimationController, private val onEnd: () -> Unit) :
        AnimatorListenerAdapter() {
        private var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
            controller.animator = null
        }

        override fun onAnimationEnd(animation: Animator) {
            controller.animator = null
            if (!cancelled) onEnd()
        }
    }

    companion object {
        const val TURN_MS = 9000L
        const val DEGREES_PER_SECOND = 6.0

        /** The zoom level that shows about [distance] metres across: 500 m is 16, each doubling one less. */
        fun zoomFor(distance: Float): Float =
            (16.0 - ln(distance.coerceAtLeast(1f) / 500.0) / ln(2.0)).toFloat().coerceIn(2f, 21f)
    }
}
