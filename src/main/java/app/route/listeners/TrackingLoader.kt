package app.route.listeners

import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import nu.veldezo.event_core.data.model.Race

/** Loads the map of each race the route map view model selects (see [TrackingMapLoader]). */
class TrackingLoader(private val viewModel: TrackingViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.race.asFlow().filterIsInstance<Race>().collect { race ->
            TrackingMapLoader(viewModel, race).invoke(scope)
        }
    }
}
