/*
 * Coroutine body, launched by refreshData, that refreshes the event's races through the view
 * model's repository and passes the result to g_2.t.
 */
package app.route.listeners

import androidx.camera.core.impl.utils.executor.g_2
import kotlinx.coroutines.CoroutineScope
import app.repository.RaceRepository

class RaceRefresher(private val viewModel: TrackingViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.raceRepository.refreshRaces()
        g_2.t(result)
    }
}
