/*
 * Starting tracking state that holds the race; it passes the same TrackingState flags as
 * FinishedState2, showing only the minimized map, and prints as Initial(race=…).
 */
package app.tracking

import nu.veldezo.event_core.data.model.Race

data class InitialState(val race: Race) : TrackingState(
    true,
    isShowingRaceName = false,
    raceNameOnTop = false,
    displayParticipant = false,
    isShowingDataUnavailable = false,
    isShowingControls = false,
    isShowingGpsDisabled = false,
    isShowingMinimizedMap = true
) {
    override fun toString(): String = "Initial(race=$race)"
}
