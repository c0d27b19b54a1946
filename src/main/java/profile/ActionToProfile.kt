package profile

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * From the participant sheet to the participant's public profile (participantFragment), with the
 * participant's id.
 */
data class ActionToProfile(
    val participantId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_participantDetailBottomSheetFragment_to_participantFragment

    override val arguments: Bundle
        get() = Bundle().apply {
            putLong("participantId", participantId)
        }
}
