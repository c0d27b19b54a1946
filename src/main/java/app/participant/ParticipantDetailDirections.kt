package app.participant

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the profile of the participant with this external id. A null id is passed on as null.
 */
data class ParticipantDetailDirections(
    val entryExternalId: String?,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_participantDetailBottomSheetFragment_to_participantFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putString("entryExternalId", entryExternalId)
        }
}
