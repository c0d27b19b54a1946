/*
 * Builds the NavDirections for the R.id.to_tracking action. The private constructor leaves create
 * as the only entry point.
 */
package tracking

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the live tracking map following a participant in a race.
 */
class LiveTrackingDirections private constructor() {

    private data class ToTracking(
        val participantId: Long,
        val raceId: Long,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.to_tracking

        /**
         * Each read builds a new Bundle holding both ids, so changing one Bundle never affects
         * another.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putLong("participantId", participantId)
                putLong("raceId", raceId)
            }
    }

    companion object {
        fun create(participantId: Long, raceId: Long): NavDirections = ToTracking(participantId, raceId)
    }
}
