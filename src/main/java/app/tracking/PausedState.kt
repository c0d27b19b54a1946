/*
 * Holds a participant and passes seven fixed booleans to TrackingState, with gpsEnabled as the
 * seventh argument.
 */
package app.tracking

import nu.veldezo.event_core.data.model.Participant

data class Paused(
    val participant: Participant,
    override val gpsEnabled: Boolean
) : TrackingState(
    false,
    false,
    true,
    true,
    true,
    false,
    gpsEnabled,
    false,
), ActiveTrackingState
