package newsletter

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the newsletter sheet: whether it was opened from the profile screen.
 */
data class NewsletterArgs(
    val fromProfile: Boolean = false,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewsletterArgs {
            bundle.setClassLoader(NewsletterArgs::class.java.classLoader)
            val fromProfile: Boolean = if (bundle.containsKey("fromProfile")) {
                bundle.getBoolean("fromProfile")
            } else {
                false
            }
            return NewsletterArgs(fromProfile)
        }
    }
}
