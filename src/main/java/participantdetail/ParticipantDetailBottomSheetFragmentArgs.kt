package participantdetail

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the participant detail sheet. [raceId] is -1 when not given; [transitionName] names
 * the shared element the sheet opens from, null when it opens without one.
 */
data class ParticipantDetailBottomSheetFragmentArgs(
    val participantId: Long,
    val raceId: Long = -1L,
    val transitionName: String? = null,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ParticipantDetailBottomSheetFragmentArgs {
            bundle.setClassLoader(ParticipantDetailBottomSheetFragmentArgs::class.java.classLoader)
            val participantId: Long = if (bundle.containsKey("participantId")) {
                bundle.getLong("participantId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"participantId\" is missing and does not have an android:defaultValue"
                )
            }
            val raceId: Long = if (bundle.containsKey("raceId")) {
                bundle.getLong("raceId")
            } else {
                -1L
            }
            val transitionName: String? = if (bundle.containsKey("transitionName")) {
                bundle.getString("transitionName")
            } else {
                null
            }
            return ParticipantDetailBottomSheetFragmentArgs(participantId, raceId, transitionName)
        }
    }
}
