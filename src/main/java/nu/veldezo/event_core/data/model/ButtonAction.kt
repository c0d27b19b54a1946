package nu.veldezo.event_core.data.model

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import directions.MainDirections
import events.tracx.jungfraumarathon.R

/**
 * What a timeline header button leads to; the timeline logs a click per action.
 */
enum class ButtonAction {
    SELFIE,
    LIVE_TRACKING,
    RANKINGS,
    REGISTRATION;

    /**
     * Where the button navigates, or null when it opens its url instead.
     */
    fun getDirections(): NavDirections? = when (this) {
        SELFIE -> ActionOnlyNavDirections(R.id.action_global_selfie)
        LIVE_TRACKING -> MainDirections.toTracking(7, 0L, 0L)
        RANKINGS -> MainDirections.toRankings()
        REGISTRATION -> null
    }
}
