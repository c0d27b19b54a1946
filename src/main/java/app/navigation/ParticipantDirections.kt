package app.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the live tracking map following a participant.
 */
class ParticipantDirections private constructor() {

    private data class ToTracking(
        val participantId: Long,
        val raceId: Long,
        val isFromTile: Boolean,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.to_tracking

        override val arguments: Bundle
            get() = Bundle().apply {
                putLong("participantId", participantId)
                putLong("raceId", raceId)
                putBoolean("isFromTile", isFromTile)
            }
    }

    companion object {
        /**
         * [defaults] has one bit per tracking argument, in order, for the arguments that keep their
         * default: 1 participantId (-1), 2 raceId (-1), 4 isFromTile (false). A clear bit takes the
         * value given here; isFromTile has no value of its own, so a clear 4 means it is set.
         */
        fun create(defaults: Int, participantId: Long, raceId: Long): NavDirections =
            ToTracking(
                participantId = if (defaults and 1 != 0) -1L else participantId,
                raceId = if (defaults and 2 != 0) -1L else raceId,
                isFromTile = defaults and 4 == 0,
            )
    }
}
