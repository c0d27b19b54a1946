/*
 * Finished tracking state for one participant; every named TrackingState flag is false except
 * isShowingMinimizedMap, and toString prints it as Finished(participant=…).
 */
package app.tracking

import nu.veldezo.event_core.data.model.Participant

data class FinishedState2(val participant: Participant) : TrackingState(
    true,
    isShowingRaceName = false,
    raceNameOnTop = false,
    displayParticipant = false,
    isShowingDataUnavailable = false,
    isShowingControls = false,
    isShowingGpsDisabled = false,
    isShowingMinimizedMap = true
) {
    override fun toString(): String = "Finished(participant=$participant)"
}
