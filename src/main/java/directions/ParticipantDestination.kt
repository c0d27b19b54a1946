package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the detail sheet of a participant.
 */
data class ParticipantDestination(
    val participantId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.global_direction_participant_detail

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putLong("participantId", participantId)
        }
}
