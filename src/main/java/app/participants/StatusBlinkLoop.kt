/*
 * Flips blinkState once after five seconds. For a paused participant it instead forces the flag to
 * true and returns immediately. Each call runs one step only, so blinking continues only if the
 * caller calls it again.
 */
package app.participants

import androidx.compose.runtime.MutableState
import app.event.display.TrackingPaused
import kotlinx.coroutines.delay
import nu.veldezo.event_core.data.model.Participant

suspend fun StatusBlinkLoop(participant: Participant, blinkState: MutableState<Boolean>) {
    // A paused participant stays visible instead of blinking
    when (participant.trackingStatus()) {
        is TrackingPaused -> {
            if (!blinkState.value) {
                blinkState.value = true
            }
            return
        }
        else -> {}
    }

    delay(5000)
    blinkState.value = !blinkState.value
}
