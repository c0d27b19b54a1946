package navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the race finish dialog of a participant who has just finished.
 */
data class ActionToRaceFinish(
    val participantId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_global_participantFinishedDialogFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putLong("participantId", participantId)
        }
}
