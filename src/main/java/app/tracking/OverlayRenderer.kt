package app.tracking

import camera.CameraMapHolder
import com.google.android.gms.maps.model.LatLng
import app.event.display.RaceHighlight

/**
 * kind 0 advances the highlight tour. Any other kind paints a marker.
 */
class OverlayRenderer(
    val source: Any?,
    val item: Any?,
    val extra: Any?,
    val index: Int,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val controller = source as RouteCameraController
            val nextHighlight = item as RaceHighlight
            val nextCoordinate = extra as LatLng
            // The tour can be stopped while the flight animation runs. Then neither the overlay
            // nor the camera move happens.
            if (!controller.stopped) {
                if (!controller.stopped) {
                    // The overlay stays 10 s, twice the 5000 ms flight used in showHighlightAt.
                    val displayDurationMs = 10_000L
                    @Suppress("UNCHECKED_CAST")
                    val animationRunner = controller.animationRunner as (RaceHighlight, Long) -> Unit
                    animationRunner(nextHighlight, displayDurationMs)
                }
                (controller.cameraAnimator as CameraMapHolder).moveCamera(
                    nextCoordinate,
                    300f,
                    45f,
                    null,
                    HighlightStepCallback(index, 0, controller),
                )
            }
            Unit
        }
        else -> {
            val marker = source as ua.a_2
            val painter = marker.b
            val measureContext = item as la.g_2
            val drawContext = extra as la.g_2
            val drawCorners = marker.d
            val size = marker.c
            if (drawCorners) {
                // Draws one shape at each corner of the area and one at its center.
                val half = measureContext.a.c(size) / 2
                val start = -half
                val scaler = measureContext.a
                val startEnd = scaler.c(size) + start
                painter.a(drawContext, start, start, startEnd, startEnd)
                // index serves as the far edge. A scaled size of 10 with index 100 gives corners
                // starting at -5 and 95, and the centre shape spanning 5 to 15.
                val far = index - half
                val firstExtent = scaler.c(size)
                painter.a(drawContext, start, far, start + firstExtent, firstExtent + far)
                val secondExtent = scaler.c(size)
                painter.a(drawContext, far, start, far + secondExtent, secondExtent + start)
                val farEnd = scaler.c(size) + far
                painter.a(drawContext, far, far, farEnd, farEnd)
                val centerEnd = scaler.c(size) + half
                painter.a(drawContext, half, half, centerEnd, centerEnd)
            } else {
                // Without corners, one shape is drawn from the origin, with the scaled size on
                // each side.
                painter.a(drawContext, 0f, 0f, measureContext.a.c(size), measureContext.a.c(size))
            }
            Unit
        }
    }
}
