/*
 * A started tracking state whose TrackingState flags are fixed, except for the forwarded
 * gpsEnabled value.
 */
package app.tracking

import nu.veldezo.event_core.data.model.Participant

data class StartedState2(
  val participant: Participant,
  override val gpsEnabled: Boolean
) : TrackingState(
  false,
  true,
  false,
  true,
  true,
  false,
  gpsEnabled,
  false
), ActiveTrackingState {
  override fun toString(): String = "Started(participant=$participant, gpsEnabled=$gpsEnabled)"
}
