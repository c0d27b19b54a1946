package camera

import android.animation.Animator
import com.google.android.gms.maps.GoogleMap

/** The map a camera animation moves, and the animation running on it (null while none runs). */
class CameraAnimationController(val map: GoogleMap) {
    var animator: Animator? = null
}
