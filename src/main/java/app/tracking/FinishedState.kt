/*
 * Pairs timer text with ParticipantStats as a TimerState case labelled Finished.
 */
package app.tracking

import app.event.display.ParticipantStats

data class FinishedState(val timerText: String, val stats: ParticipantStats) : TimerState {
    override fun toString(): String = "Finished(timerText=$timerText, stats=$stats)"
}
