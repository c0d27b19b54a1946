/*
 * Directions that need no arguments: navigating with any instance runs the rankings action with an
 * empty Bundle.
 */
package detail

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the rankings.
 */
class RankingsDestination : NavDirections {

    override val actionId: Int
        get() = R.id.to_rankings

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle()

    /**
     * Instances hold no state, so all of them compare equal and share the action id as their hash.
     */
    override fun equals(other: Any?): Boolean = other is RankingsDestination

    override fun hashCode(): Int = actionId

    override fun toString(): String = "RankingsDestination(actionId=$actionId)"
}
