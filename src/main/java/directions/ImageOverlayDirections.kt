package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.image_overlay.ImageOverlayType

/**
 * Opens the image overlay of the given [type].
 */
data class ImageOverlayDirections(
    val type: ImageOverlayType,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_global_imageOverlayFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putSerializable("type", type)
        }
}
