/*
 * Coroutine body, launched by refreshData for the currently selected race, that wraps the race
 * repository and race id in a RaceLoadCall, runs it through g_2.i and hands that result to g_2.t.
 */
package app.route.listeners

import androidx.camera.core.impl.utils.executor.g_2
import kotlinx.coroutines.CoroutineScope
import app.repository.RaceRefresh as RaceLoadCall

class RaceDownloader(private val viewModel: TrackingViewModel, private val raceId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val raceRepository = viewModel.raceRepository
        val result = g_2.i(RaceLoadCall(raceRepository, raceId))
        g_2.t(result)
    }
}
