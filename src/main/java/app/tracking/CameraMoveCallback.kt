package app.tracking

import camera.CameraMapHolder
import com.google.android.gms.maps.model.LatLng

/**
 * What follows a camera move of the highlight tour's controller, by kind: 0 and 1 the preview of
 * one place is over (the controller reports itself inactive); 3 the flight to [target] ended and,
 * unless the tour was stopped, the camera turns around it.
 */
class CameraMoveCallback(
    private val controller: RouteCameraController,
    private val kind: Int,
    private val target: LatLng? = null,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            3 -> if (!controller.stopped && target != null) {
                (controller.cameraAnimator as CameraMapHolder).moveCamera(target, null, 15f, null, CameraMoveCallback(controller, 1))
            }
            else -> (controller.onActiveChanged as (Boolean) -> Unit)(false)
        }
        return Unit
    }
}
