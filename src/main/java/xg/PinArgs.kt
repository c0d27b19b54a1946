package xg

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the follow-by-pin-code screen: [id] is the participant whose pin code is asked.
 */
data class PinArgs(
    val id: Long,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): PinArgs {
            bundle.setClassLoader(PinArgs::class.java.classLoader)
            val id: Long = if (bundle.containsKey("id")) {
                bundle.getLong("id")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"id\" is missing and does not have an android:defaultValue"
                )
            }
            return PinArgs(id)
        }
    }
}
