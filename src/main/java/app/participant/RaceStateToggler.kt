/*
 * Sets or flips a map toggle only while the participant's race is under way; in any other race
 * state it returns at once.
 */
package app.participant

import androidx.compose.runtime.MutableState
import app.mapstate.MapState
import app.model.LockedMapState
import app.tracking.ParticipantPassingInfo
import kotlinx.coroutines.delay
import nu.veldezo.event_core.data.model.RaceState

internal suspend fun raceStateToggler(
    participantInfo: ParticipantPassingInfo,
    label: MapState,
    toggleState: MutableState<Boolean>
) {
    if (participantInfo.participant.race?.state != RaceState.DURING) return
    // A locked map forces the toggle on, and otherwise the toggle flips once after five seconds.
    if (label is LockedMapState) {
        if (!toggleState.value) toggleState.value = true
    } else {
        delay(5_000)
        toggleState.value = !toggleState.value
    }
}
