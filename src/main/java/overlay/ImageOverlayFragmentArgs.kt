package overlay

import android.os.Bundle
import androidx.navigation.NavArgs
import nu.veldezo.event_core.feature.image_overlay.ImageOverlayType

/**
 * Arguments of the image overlay: which overlay to show and, optionally, the image to load.
 */
data class ImageOverlayFragmentArgs(
    val type: ImageOverlayType,
    val imageUrl: String = "",
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ImageOverlayFragmentArgs {
            bundle.setClassLoader(ImageOverlayFragmentArgs::class.java.classLoader)
            val type: ImageOverlayType = if (bundle.containsKey("type")) {
                (bundle.getSerializable("type") as ImageOverlayType?)
                    ?: throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"type\" is missing and does not have an android:defaultValue"
                )
            }
            val imageUrl: String = if (bundle.containsKey("imageUrl")) {
                bundle.getString("imageUrl")
                    ?: throw IllegalArgumentException("Argument \"imageUrl\" is marked as non-null but was passed a null value.")
            } else {
                ""
            }
            return ImageOverlayFragmentArgs(type, imageUrl)
        }
    }
}
