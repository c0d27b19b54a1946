package app.race.detail

import nu.veldezo.event_core.feature.timetable.ElevationGainSlope

/**
 * The course at a participant's position, as shown: the elevation and the gain since the start in
 * metres, the grade, and whether the course goes up or down there.
 */
data class ElevationGain(
    val elevation: String,
    val gain: String,
    val grade: String,
    val slope: ElevationGainSlope,
)
