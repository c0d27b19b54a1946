package app.tracking

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import nu.veldezo.event_core.data.model.Participant

// Publishes the participant once per second while the coroutine is active
suspend fun ParticipantUpdateLoop(viewModel: TrackingViewModel, participant: Participant) {
    // delay is cancellable, so cancelling the coroutine ends the loop without waiting out the
    // second.
    while (coroutineContext.isActive) {
        viewModel.mutableParticipantUpdate.setValue(
            ParticipantUpdate(participant.id, participant.copy())
        )
        delay(1000L)
    }
}
