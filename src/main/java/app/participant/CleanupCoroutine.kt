/*
 * Saves all participants of the given race through the participant repository and passes the
 * returned result to handleResult.
 */
package app.participant

import androidx.camera.core.impl.utils.executor.handleResult
import kotlinx.coroutines.CoroutineScope

class CleanupCoroutine(
    private val viewModel: ParticipantDetailViewModel,
    private val raceId: Long
) {
    suspend fun run(scope: CoroutineScope) {
        handleResult(viewModel.participantRepository.saveAllParticipants(raceId))
    }
}
