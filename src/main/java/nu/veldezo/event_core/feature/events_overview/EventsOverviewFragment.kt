package nu.veldezo.event_core.feature.events_overview

import dagger.hilt.android.AndroidEntryPoint
import extensions.lazyNavController

/**
 * The events overview, the start screen of an app made for an event when no event is chosen yet:
 * from it the country list opens (navController), and a chosen event is opened by [loader].
 */
@AndroidEntryPoint
class EventsOverviewFragment : Hilt_EventsOverviewFragment() {

    val navController = lazyNavController()

    val loader = lazy { OverviewEventLoader() }
}
