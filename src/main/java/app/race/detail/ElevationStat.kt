package app.race.detail

import androidx.compose.runtime.Composable
import components.RaceStatsSection

/**
 * One figure of the race statistics: [value] above its [label] (see [RaceStatsSection]).
 */
@Composable
fun ElevationSection(label: String, value: String?) {
    RaceStatsSection(subtitle = label, title = value)
}
