package nu.veldezo.event_core.feature.timetable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.race.detail.RaceViewModel
import overlay.TickerOverlay

/**
 * The feed of the race's highlights in view on the map, side by side: each with its name and
 * subtitle; tapping one puts it in the ticker over the map. Nothing shows while there are none.
 */
@Composable
fun TimetableFeed(viewModel: RaceViewModel) {
    val highlights by viewModel.feedHighlights.collectAsState()
    if (highlights.isEmpty()) return

    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(highlights) { highlight ->
            Card(
                modifier = Modifier.clickable { viewModel.openHighlightTicker(highlight, TickerOverlay.STEP_MILLIS) },
                elevation = 2.dp,
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(text = highlight.name, style = MaterialTheme.typography.subtitle2)
                    if (highlight.subtitle.isNotEmpty()) {
                        Text(text = highlight.subtitle, style = MaterialTheme.typography.caption)
                    }
                }
            }
        }
    }
}
