package app.route.listeners

import collectors.FragmentCollector
import kotlinx.coroutines.CoroutineScope
import nu.veldezo.event_core.feature.route.RouteMapFragment

/** Collects the view model events of [RouteMapFragment]; never completes normally. */
class RouteMapCollectCoroutine(@JvmField val fragment: RouteMapFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends until the flow ends or this coroutine is cancelled, which
        // repeatOnLifecycle does when the fragment drops below STARTED.
        fragment.viewModel.events.collect(FragmentCollector(4, fragment))
    }
}
