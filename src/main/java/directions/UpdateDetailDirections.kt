package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the detail of a timeline update (an article) by its id.
 */
data class UpdateDetailDirections(
    val articleId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_global_articleBottomSheetFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putLong("articleId", articleId)
        }
}
