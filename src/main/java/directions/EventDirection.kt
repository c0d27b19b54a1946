package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the detail sheet of an event.
 */
data class EventDirection(
    val eventId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_global_eventDetailBottomSheetFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putLong("eventId", eventId)
        }
}
