package share

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the share-result screen for a participant.
 */
data class ShareResultDirections(
    val participantId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_global_shareResultFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putLong("participantId", participantId)
        }
}
