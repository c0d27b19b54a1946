package shareresult

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the share-result screen: the participant whose result is shared.
 */
data class ShareResultFragmentArgs(
    val participantId: Long,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ShareResultFragmentArgs {
            bundle.setClassLoader(ShareResultFragmentArgs::class.java.classLoader)
            val participantId: Long = if (bundle.containsKey("participantId")) {
                bundle.getLong("participantId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"participantId\" is missing and does not have an android:defaultValue"
                )
            }
            return ShareResultFragmentArgs(participantId)
        }
    }
}
