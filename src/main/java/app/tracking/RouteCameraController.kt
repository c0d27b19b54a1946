/*
 * Runs a camera tour over race highlights on a GoogleMap. startHighlightTour frames the route and
 * marks the tour active. showHighlightAt animates to one highlight and passes OverlayRenderer to
 * animateCamera, which runs animationRunner and moves the camera again. stopAnimations cancels
 * both animators held by CameraMapHolder. The active and stopped flags are shared with those
 * callbacks: active blocks a second start, and stopped makes pending steps do nothing.
 * Collaborators are stored as Any and cast back at each use.
 */
package app.tracking

import android.animation.ValueAnimator
import camera.CameraMapHolder
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import java.util.ArrayList
import app.event.display.RaceHighlight

@Suppress("UNCHECKED_CAST")
class RouteCameraController {
    var active = false
    val map: Any
    val pauseUpdates: Any
    val animationRunner: Any
    val deferEvent: Any
    val onActiveChanged: Any
    val cameraAnimator: Any
    val routeHighlights: Any
    var stopped = false

    constructor(
        map: GoogleMap,
        pauseUpdates: (Long) -> Unit,
        animationRunner: (RaceHighlight, Long) -> Unit,
        deferEvent: () -> Unit,
        onActiveChanged: (Boolean) -> Unit,
    ) {
        this.map = map
        this.pauseUpdates = pauseUpdates
        this.animationRunner = animationRunner
        this.deferEvent = deferEvent
        this.onActiveChanged = onActiveChanged
        cameraAnimator = CameraMapHolder(map)
        routeHighlights = ArrayList<RaceHighlight>()
    }

    fun showHighlightAt(index: Int) {
        val highlights = routeHighlights as ArrayList<RaceHighlight>
        // An index past the last highlight, or a tour that is inactive or stopped, ends the tour:
        // deferEvent runs, active is cleared and onActiveChanged gets false. Otherwise the camera
        // animates over 5000 ms and keeps its current bearing.
        if (index < highlights.size && active && !stopped) {
            val nextHighlight = highlights[index]
            val nextCoordinate = nextHighlight.coordinate
            (cameraAnimator as CameraMapHolder).animateCamera(
                nextCoordinate,
                300f,
                45f,
                (map as GoogleMap).cameraPosition.bearing,
                5000L,
                OverlayRenderer(this, nextHighlight, nextCoordinate, index, 0),
            )
        } else {
            (deferEvent as () -> Unit)()

            active = false
            (onActiveChanged as (Boolean) -> Unit)(false)
        }
    }

    /**
     * Stops the highlight tour and cancels the running camera animations.
     */
    fun stopAnimations() {
        if (!active) {
            return
        }
        // stopped is set before the animators are cancelled, so any step callback that checks it
        // afterwards does nothing; it stays set until the next start.
        stopped = true
        val animator = cameraAnimator as CameraMapHolder
        val primary = animator.primaryAnimator as ValueAnimator?
        primary?.cancel()
        animator.primaryAnimator = null
        val secondary = animator.secondaryAnimator as ValueAnimator?
        secondary?.cancel()
        animator.secondaryAnimator = null
        active = false
        (onActiveChanged as (Boolean) -> Unit)(false)
        (deferEvent as () -> Unit)()
    }

    fun startHighlightTour(highlights: List<RaceHighlight>, routeCenter: LatLng, routePoints: List<LatLng>) {
        val googleMap = map as GoogleMap
        val tourHighlights = routeHighlights as ArrayList<RaceHighlight>
        // A running tour or an empty highlight list leaves all state unchanged.
        if (!active && !highlights.isEmpty()) {
            active = true
            stopped = false
            tourHighlights.clear()
            tourHighlights.addAll(highlights)
            if (routePoints.isEmpty()) {
                moveCameraTo(routeCenter)
                return
            }
            try {
                val boundsBuilder = LatLngBounds.Builder()
                for (point in routePoints) {
                    boundsBuilder.include(point)
                }
                // newLatLngBounds with 100 padding can throw if the map has no size yet; the catch
                // then centres the camera on the first route point.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100))
                val position = googleMap.cameraPosition
                val target = position.target
                moveCameraTo(target, null, position)
            } catch (e: Exception) {
                if (!routePoints.isEmpty()) {
                    moveCameraTo(routePoints.first())
                } else {
                    moveCameraTo(routeCenter)
                }
            }
        }
    }

    fun moveCameraTo(target: LatLng, distance: Float? = 2000f, position: CameraPosition? = null) {
        // pauseUpdates gets 9000 only while the tour is not stopped. With a position, the camera
        // jumps at 15f; otherwise it animates over 2000 ms to the given distance (default 2000f)
        // with bearing 0. onActiveChanged(true) is called in both cases.
        if (!stopped) {
            (pauseUpdates as (Long) -> Unit)(9000L)
        }
        val animator = cameraAnimator as CameraMapHolder
        if (position != null) {
            animator.moveCamera(target, null, 15f, position, CameraMoveCallback(this, 0))
        } else {
            animator.animateCamera(target, distance ?: 2000f, 15f, 0f, 2000L, CameraMoveCallback(this, 3, target))
        }
        (onActiveChanged as (Boolean) -> Unit)(true)
    }
}
