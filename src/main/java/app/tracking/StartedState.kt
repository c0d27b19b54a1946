/*
 * Pairs timer text with ParticipantStats as a TimerState case labelled Started.
 */
package app.tracking

import app.event.display.ParticipantStats

data class StartedState(val timerText: String, val stats: ParticipantStats) : TimerState {
    override fun toString(): String = "Started(timerText=$timerText, stats=$stats)"
}
