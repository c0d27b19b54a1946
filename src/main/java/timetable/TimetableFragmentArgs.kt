package timetable

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the timetable screen: the timetable to load and the race it belongs to (-1 when not
 * given).
 */
data class TimetableFragmentArgs(
    val timetableId: Long,
    val raceId: Long = -1L,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): TimetableFragmentArgs {
            bundle.setClassLoader(TimetableFragmentArgs::class.java.classLoader)
            val timetableId: Long = if (bundle.containsKey("timetableId")) {
                bundle.getLong("timetableId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"timetableId\" is missing and does not have an android:defaultValue"
                )
            }
            val raceId: Long = if (bundle.containsKey("raceId")) {
                bundle.getLong("raceId")
            } else {
                -1L
            }
            return TimetableFragmentArgs(timetableId, raceId)
        }
    }
}
