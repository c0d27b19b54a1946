/*
 * Zero-argument callback that, for kind 0, continues a highlight tour from the highlight at index;
 * RouteCameraController.showHighlightAt creates it with kind 0. Other kinds return Unit without
 * acting.
 */
package app.tracking

import camera.CameraMapHolder
import com.google.android.gms.maps.model.LatLng
import app.event.display.RaceHighlight

/**
 * kind 0 advances the highlight tour.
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
            // When the controller is stopped nothing runs. Otherwise animationRunner gets the
            // highlight and 10,000 ms, and the camera moves to its coordinate with a
            // HighlightStepCallback carrying index.
            if (!controller.stopped) {
                if (!controller.stopped) {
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
        // Any other kind was a chart library's marker drawing merged into this class.
        else -> Unit
    }
}
