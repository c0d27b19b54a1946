/*
 * Calls initMap before attaching any observer, so the first callbacks for the selected race, map
 * view mode and availability arrive after it returns. All three observers are bound to the view
 * lifecycle.
 */
package app.route.listeners

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nu.veldezo.event_core.feature.route.RouteMapFragment
import observers.ObserverAdapter

/** Prepares the map of [RouteMapFragment] and then starts observing its view model. */
class RouteMapSetupCoroutine(@JvmField val fragment: RouteMapFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.initMap()
        ye.z_2.o(scope)
        fragment.viewModel.selectedRace.observe(fragment.viewLifecycleOwner, RouteMapObserver2(fragment, 0))
        fragment.viewModel.mapViewModeState.observe(
            fragment.viewLifecycleOwner,
            ObserverAdapter(RouteMapObserver(fragment, 0), 26)
        )
        fragment.viewModel.isAvailable.observe(
            fragment.viewLifecycleOwner,
            ObserverAdapter(RouteMapObserver(fragment, 2), 26)
        )
        // The event collection is tied to the fragment's own lifecycleScope, not to the view
        // lifecycle used by the observers.
        fragment.lifecycleScope.launch(block = RouteMapLifecycleCoroutine(fragment))
    }
}
