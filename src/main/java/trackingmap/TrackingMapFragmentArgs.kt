package trackingmap

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the live tracking map. -1 means no participant or race is given; [isFromTile] is set
 * when opened from the quick settings tile, [startTracking] when own GPS tracking should start.
 */
data class TrackingMapFragmentArgs(
    val participantId: Long = -1L,
    val raceId: Long = -1L,
    val isFromTile: Boolean = false,
    val startTracking: Boolean = false,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): TrackingMapFragmentArgs {
            bundle.setClassLoader(TrackingMapFragmentArgs::class.java.classLoader)
            val participantId: Long = if (bundle.containsKey("participantId")) {
                bundle.getLong("participantId")
            } else {
                -1L
            }
            val raceId: Long = if (bundle.containsKey("raceId")) {
                bundle.getLong("raceId")
            } else {
                -1L
            }
            val isFromTile: Boolean = if (bundle.containsKey("isFromTile")) {
                bundle.getBoolean("isFromTile")
            } else {
                false
            }
            val startTracking: Boolean = if (bundle.containsKey("startTracking")) {
                bundle.getBoolean("startTracking")
            } else {
                false
            }
            return TrackingMapFragmentArgs(participantId, raceId, isFromTile, startTracking)
        }
    }
}
