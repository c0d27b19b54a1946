package app.participant

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the participant detail screens: the participant shown.
 */
data class ParticipantDetailArgs(
    val participantId: Long,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ParticipantDetailArgs {
            bundle.setClassLoader(ParticipantDetailArgs::class.java.classLoader)
            val participantId: Long = if (bundle.containsKey("participantId")) {
                bundle.getLong("participantId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"participantId\" is missing and does not have an android:defaultValue"
                )
            }
            return ParticipantDetailArgs(participantId)
        }
    }
}
