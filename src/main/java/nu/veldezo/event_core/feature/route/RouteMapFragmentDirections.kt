package nu.veldezo.event_core.feature.route

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Actions of the route map.
 */
class RouteMapFragmentDirections private constructor() {

    companion object {
        /** Opens the bottom sheet with the list of races (routes). */
        fun gotoBottomSheetRaces(): NavDirections = ActionOnlyNavDirections(R.id.goto_bottom_sheet_races)
    }
}
