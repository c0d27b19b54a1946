package app.race

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RaceState

/**
 * Rebinds the participant to the holder every second while the scope is active.
 */
suspend fun CoroutineScope.RaceRefreshLoop(
    holder: ParticipantViewHolder,
    participant: Participant,
    raceState: RaceState,
) {
    // Each pass rebinds the same participant and state, so only time-dependent values change;
    // cancelling the scope ends the loop during delay.
    while (isActive) {
        // Update the progress, time & status
        holder.bindParticipant(participant, raceState)

        // Update every second
        delay(1000L)
    }
}
