package app.participant

import androidx.camera.core.impl.utils.executor.g_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Waits briefly, then refreshes the participant's data through the repository.
 */
internal fun CoroutineScope.delayedPageLoader(
    viewModel: ParticipantDetailViewModel,
    timeoutMillis: Long
) = launch {
    // The fetch waits half a second first. The timeout is passed to the repository unchanged.
    delay(500)
    g_2.t(viewModel.participantsRepository.fetchAndStorePassing(timeoutMillis))
}
