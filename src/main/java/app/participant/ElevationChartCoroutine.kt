/*
 * Estimates the participant's altitude from the shared elevation profile, using the first entry of
 * positions, and publishes altitude, gain above the profile's first point and local slope into
 * elevationState.elevationGain. Nothing is published when positions or the profile is empty, so
 * the previous value stays.
 */
package app.participant

import app.race.detail.ElevationGain
import app.race.detail.ElevationState
import nu.veldezo.event_core.feature.timetable.ElevationGainSlope
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment
import app.event.display.ParticipantPosition

internal suspend fun ParticipantDetailBottomSheetFragment.`updateElevationChart`(
    positions: List<ParticipantPosition>
) {
  val elevationState: ElevationState = sharedViewModel
  if (positions.isNotEmpty()) {
    val userPos: ParticipantPosition = positions.first()
    val elevationPoints = elevationState.uiState.value.elevationPoints
    if (elevationPoints.isNotEmpty()) {
      val km: Double = userPos.position
      // A point exactly at the participant's distance goes into lower, so upper holds only points
      // strictly ahead.
      val lower = elevationPoints.filter { it.distanceKilometers <= km }
      val upper = elevationPoints.filter { it.distanceKilometers > km }
      // Altitude at the participant, interpolated between the nearest points around it
      val altitude: Double = if (lower.isEmpty()) {
        // Before every profile point the altitude is clamped to the first point's elevation; past
        // all of them, to the last point's.
        elevationPoints.first().elevation
      } else if (upper.isEmpty()) {
        elevationPoints.last().elevation
      } else {
        val maxLower = lower.maxByOrNull { it.distanceKilometers }!!
        val minUpper = upper.minByOrNull { it.distanceKilometers }!!
        val denom: Double = minUpper.distanceKilometers - maxLower.distanceKilometers
        // Example: neighbours at 2 km/100 and 4 km/140 with km 3 give 40 × 0.5 + 100 = 120; with a
        // zero gap the lower point's elevation is used.
        if (denom > 0.0) {
          (minUpper.elevation - maxLower.elevation) * ((km - maxLower.distanceKilometers) / denom) + maxLower.elevation
        } else {
          maxLower.elevation
        }
      }
      val startPoint = elevationPoints.firstOrNull()
      val baseAltitude: Double = startPoint?.elevation ?: 0.0
      // Gain is never negative: a position lower than the first point reports 0.
      val gain: Double = if (altitude > baseAltitude) altitude - baseAltitude else 0.0
      val slope: Double = if (lower.isNotEmpty() && upper.isNotEmpty()) {
        val start = lower.maxByOrNull { it.distanceKilometers }!!
        val finish = upper.minByOrNull { it.distanceKilometers }!!
        val deltaElev: Double = finish.elevation - start.elevation
        val distDelta: Double = finish.distanceKilometers - start.distanceKilometers
        // Change per kilometre between the same two neighbours, e.g. 40 / 2 = 20; at either end of
        // the profile the slope is 0, which gives FLAT.
        if (distDelta > 0.0) deltaElev / distDelta else 0.0
      } else {
        0.0
      }
      val slopeKind = if (slope < 0.0) ElevationGainSlope.DOWNHILL else (if (slope > 0.0) ElevationGainSlope.UPHILL else ElevationGainSlope.FLAT)
      elevationState.elevationGain.value = ElevationGain(androidx.camera.core.c_2.J(altitude), androidx.camera.core.c_2.J(gain), androidx.camera.core.c_2.J(slope), slopeKind)
    }
  }
}
