package app.route.listeners

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the race list with [selectedRaceId] marked (-1 for none).
 */
data class RaceSelectDirections(
    val selectedRaceId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_route_to_race_list

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putLong("selectedRaceId", selectedRaceId)
        }
}
