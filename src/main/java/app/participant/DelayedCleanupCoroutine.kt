/*
 * Waits half a second, then deletes the given participant through the participant repository and
 * passes the returned result to handleResult.
 */
package app.participant

import androidx.camera.core.impl.utils.executor.handleResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedCleanupCoroutine(
    private val viewModel: ParticipantDetailViewModel,
    private val participantId: Long
) {
    suspend fun run(scope: CoroutineScope) {
        // Cancelling mellaRelJob within this 500 ms skips the deletion.
        delay(500L)
        handleResult(viewModel.participantRepository.deleteParticipants(participantId))
    }
}
