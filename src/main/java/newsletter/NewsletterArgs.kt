package newsletter

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the newsletter sheet: whether it was opened from the profile (false by default). */
data class NewsletterArgs(
    val fromProfile: Boolean = false,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putBoolean("fromProfile", fromProfile) }

    companion object {
        /** Reads the arguments the sheet was opened with; an absent one takes its default. */
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewsletterArgs {
            bundle.setClassLoader(NewsletterArgs::class.java.classLoader)
            val fromProfile = if (bundle.containsKey("fromProfile")) bundle.getBoolean("fromProfile") else false
            return NewsletterArgs(fromProfile)
        }
    }
}
