/*
 * Emits the participant's current name, or null, once a second for as long as it is collected; it
 * never stops by itself.
 */
package app.participant

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.delay

internal suspend fun LiveDataScope<String?>.nameEmitter(viewModel: ParticipantDetailViewModel) {
    while (true) {
        val name = viewModel.participantLiveData.value?.name
        emit(name)
        delay(1_000L)
    }
}
