/*
 * Computes the participant state on the default dispatcher, away from the main thread, then emits
 * it once to the live data.
 */
package app.participant

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LiveDataScope<Any?>.participantStateCollector(viewModel: ParticipantDetailViewModel) {
    emit(
        withContext(Dispatchers.Default) {
            viewModel.loadParticipantState()
        }
    )
}
