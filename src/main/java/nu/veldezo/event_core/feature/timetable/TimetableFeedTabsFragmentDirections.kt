package nu.veldezo.event_core.feature.timetable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Global actions to the live tracking map: for an event participant, with own GPS tracking started
 * ("all in one"), and for a spectator.
 */
class TimetableFeedTabsFragmentDirections private constructor() {

    companion object {
        fun actionGlobalNavigationAllInOneTracking(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_navigation_all_in_one_tracking)

        fun actionGlobalNavigationSpectatorTracking(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_navigation_spectator_tracking)
    }
}
