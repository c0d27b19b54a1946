package app.route.listeners

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the detail sheet of a race.
 */
data class RaceDetailDirections(
    val raceId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_route_to_raceDetailBottomSheetFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putLong("raceId", raceId)
        }
}
