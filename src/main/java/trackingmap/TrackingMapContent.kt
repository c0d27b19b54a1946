/*
 * One composable that draws a different map part depending on kind. Each branch reads a flow of
 * fragment.raceViewModel through collectAsState, so a new value recomposes only what that branch
 * reads. Any kind other than 0 or 1 shows the weather.
 */
package trackingmap

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.util.Locale
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/**
 * The race map's Compose parts, by kind: 0 the ticker overlay (the highlight the tour shows), 1 the
 * camera mode choice, 2 the weather at the event.
 */
@Composable
fun TrackingMapContent(fragment: TrackingMapFragment, kind: Int) {
    val raceViewModel = fragment.raceViewModel
    when (kind) {
        0 -> {
            val highlight by raceViewModel.highlightTicker.collectAsState()
            // The early return draws nothing while the ticker holds no highlight. The card appears
            // when the flow emits a non-null value.
            val current = highlight ?: return
            Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(current.name, style = MaterialTheme.typography.titleMedium)
                    // The second line is skipped when the subtitle is empty or only whitespace.
                    if (current.subtitle.isNotBlank()) {
                        Text(current.subtitle, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
        1 -> {
            // The selected chip follows viewMode. A tap first writes the option to modeFlow and
            // then calls setViewMode, and the chip becomes selected once viewMode emits that
            // option.
            val mode by raceViewModel.viewMode.collectAsState()
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One chip per MapViewMode entry, in declared order; only the chip equal to the
                // current mode is selected.
                MapViewMode.entries.forEach { option ->
                    FilterChip(
                        selected = option == mode,
                        onClick = {
                            raceViewModel.modeFlow.value = option
                            raceViewModel.setViewMode(option)
                        },
                        label = { Text(stringResource(option.titleRes)) },
                    )
                }
            }
        }
        else -> {
            val weather by raceViewModel.weatherFlow.collectAsState()
            // No card is shown until the weather flow holds a value.
            val current = weather ?: return
            Card(modifier = Modifier.padding(16.dp)) {
                Row(modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // %.0f rounds to a whole number in the device locale, e.g. 12.6 becomes "13°".
                    // No unit is added after the degree sign.
                    Text(String.format(Locale.getDefault(), "%.0f°", current.temperature), style = MaterialTheme.typography.titleMedium)
                    Text(current.name, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
