/*
 * Builds the navigation action to the route map: toRaceMap wraps a race id in a private
 * NavDirections that targets R.id.to_race_map and puts the id into a new Bundle under "raceId" on
 * each read.
 */
package navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the route map with a race selected.
 */
class RaceMapDirections private constructor() {

    private data class ToRaceMap(
        val raceId: Long,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.to_race_map

        override val arguments: Bundle
            get() = Bundle().apply {
                putLong("raceId", raceId)
            }
    }

    companion object {
        fun toRaceMap(raceId: Long): NavDirections = ToRaceMap(raceId)
    }
}
