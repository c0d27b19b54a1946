package anonymousname

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the anonymous-name onboarding step: whether the name is asked in a popup.
 */
data class NameArgs(
    val showPopup: Boolean = false,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): NameArgs {
            bundle.setClassLoader(NameArgs::class.java.classLoader)
            val showPopup: Boolean = if (bundle.containsKey("showPopup")) {
                bundle.getBoolean("showPopup")
            } else {
                false
            }
            return NameArgs(showPopup)
        }
    }
}
