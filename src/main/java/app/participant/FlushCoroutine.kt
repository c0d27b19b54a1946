/*
 * Flushes the race repository once and passes the returned result to handleResult.
 */
package app.participant

import androidx.camera.core.impl.utils.executor.handleResult
import kotlinx.coroutines.CoroutineScope

class FlushCoroutine(
    private val viewModel: ParticipantDetailViewModel
) {
    suspend fun run(scope: CoroutineScope) {
        handleResult(viewModel.raceRepository.flush())
    }
}
