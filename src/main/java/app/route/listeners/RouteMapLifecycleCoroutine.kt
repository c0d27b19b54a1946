package app.route.listeners

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import nu.veldezo.event_core.feature.route.RouteMapFragment

/** Runs the event collection of [RouteMapFragment] while it is at least started. */
class RouteMapLifecycleCoroutine(@JvmField val fragment: RouteMapFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Collection is cancelled when the fragment lifecycle falls below STARTED and restarts
        // when it returns, so events are not handled while stopped.
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED, RouteMapCollectCoroutine(fragment))
    }
}
