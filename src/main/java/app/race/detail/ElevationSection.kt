/*
 * Builds the elevation part of the race detail screen in Compose. ElevationOverview stacks an
 * ElevationChart above a centered row of three RaceStatsSection figures, and
 * ElevationDetailsSection feeds it the points held in an ElevationUiState. ElevationSection adds a
 * heading and passes participant positions to the chart. Unless the race state is AFTER, it also
 * shows elevation, gain and grade from an ElevationGain, with the grade arrow's rotation and tint
 * chosen from the slope.
 */
package app.race.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import app.event.display.ElevationPoint
import app.event.display.ParticipantPosition
import components.RaceStatsSection
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.feature.timetable.ElevationGainSlope
import androidx.compose.foundation.layout.Spacer

/**
 * Displays an elevation chart of the route, along with max elevation, min elevation, and total elevation gain.
 */
@Composable
fun ElevationOverview(
    elevationPoints: List<ElevationPoint>,
    maxElevation: String,
    minElevation: String,
    elevationGain: String
) {
    Column(
        modifier = Modifier.padding(vertical = 8.dp)
    ) {
        // Only the elevation data is passed, so the participants parameter keeps the chart's
        // default.
        ElevationChart(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            elevationData = elevationPoints
        )

        Spacer(Modifier.padding(4.dp))

        // The three figures are centered as a group and shown exactly as the caller formatted
        // them, so a maxElevation of "2205 m" appears unchanged.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            RaceStatsSection(
                subtitle = stringResource(R.string.max_elevation),
                title = maxElevation
            )

            RaceStatsSection(
                subtitle = stringResource(R.string.min_elevation),
                title = minElevation
            )

            RaceStatsSection(
                subtitle = stringResource(R.string.elevation_gain),
                title = elevationGain
            )
        }
    }
}

/**
 * Wraps [ElevationDetails] for the route's elevation points and its elevation figures.
 */
@Composable
fun ElevationDetailsSection(
    elevation: ElevationUiState,
    maxElevation: String,
    minElevation: String,
    elevationGain: String
) {
    Column {
        // Only the points come from the UI state; the three figures arrive separately as
        // preformatted strings.
        ElevationOverview(elevation.elevationPoints, maxElevation, minElevation, elevationGain)
    }
}

/**
 * Displays the elevation chart of the route and, unless the race is over, its elevation, gain and grade.
 */
@Composable
fun ElevationSection(
    elevation: ElevationUiState,
    raceState: RaceState,
    timetableProgressPoints: List<ParticipantPosition>,
    elevationGain: ElevationGain
) {
    Column(
        modifier = Modifier.padding(8.dp)
    ) {
        Text(
            text = stringResource(R.string.elevation),
            style = MaterialTheme.typography.h2
        )

        Spacer(Modifier.padding(8.dp))

        // Progress is only drawn while the race is not over
        ElevationChart(
            elevationData = elevation.elevationPoints,
            participants = if (raceState == RaceState.AFTER) emptyList() else timetableProgressPoints
        )

        // This repeats the chart's AFTER check, so once the race is over the whole figure row is
        // left out and elevationGain is never read.
        if (raceState != RaceState.AFTER) {
            Spacer(Modifier.padding(8.dp))

            // Elevation, gain and grade
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                stringResource(R.string.elevation)
                // The heading string is reused in lower case as this figure's subtitle.
                val elevString = stringResource(R.string.elevation).lowercase()
                // Elevation
                RaceStatsSection(
                    subtitle = elevString,
                    title = "${elevationGain.elevation} m"
                )

                // Gain
                RaceStatsSection(
                    subtitle = stringResource(R.string.gain),
                    title = "${elevationGain.gain} m"
                )

                // Grade
                val (arrowDegrees, arrowColor) = when (elevationGain.slope) {
                    // Each pair gives the arrow_up icon's rotation in degrees and its tint:
                    // DOWNHILL turns it 125 degrees and UPHILL 45.
                    ElevationGainSlope.DOWNHILL -> 125f to Color(0xFF36B37E)
                    // These nulls are never read, because no icon is built for FLAT below.
                    ElevationGainSlope.FLAT -> null to null
                    ElevationGainSlope.UPHILL -> 45f to Color(0xFFFF5630)
                }

                // The icon is a nullable composable lambda, so for a flat slope RaceStatsSection
                // gets null and draws no icon.
                val gradeIcon: (@Composable () -> Unit)? =
                    if (elevationGain.slope != ElevationGainSlope.FLAT) {
                        {
                            Icon(
                                painter = painterResource(R.drawable.arrow_up),
                                contentDescription = null,
                                modifier = Modifier.rotate(arrowDegrees ?: 0f),
                                tint = arrowColor ?: Color.Unspecified
                            )
                        }
                    } else {
                        null
                    }

                // Units are added here, so a grade of 4 renders as "4 %".
                RaceStatsSection(
                    icon = gradeIcon,
                    subtitle = stringResource(R.string.grade),
                    title = "${elevationGain.grade} %"
                )
            }
        }
    }
}
