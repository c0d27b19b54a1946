package app.timeline2

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the action sheet of a selfie update: its image and id.
 */
data class SelfieDirections(
    val selfieUrl: String,
    val selfieId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_global_selfieActionBottomSheetFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putString("selfieUrl", selfieUrl)
            putLong("selfieId", selfieId)
        }
}
