/*
 * Lays the ticker, the race map button and the race dropdown over the map from three of the view
 * model's streams, and sends taps back as view model calls. The ticker and the selection flag are
 * collected directly; the races LiveData goes through a remembered flow.
 */
package nu.veldezo.event_core.feature.timetable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import app.race.detail.RaceViewModel
import events.tracx.jungfraumarathon.R

/**
 * What lies over the timetable's map: the ticker (the race or highlight in focus) at the top, the
 * button to the race's map at the bottom, and the choice of race while it is open.
 */
@Composable
fun TimetableMapControls(viewModel: RaceViewModel) {
    val ticker by viewModel.ticker.collectAsState()
    val selectionOpen by viewModel.raceTypeSelectionOpen.collectAsState()
    val races by remember(viewModel) { viewModel.races.asFlow() }.collectAsState(initial = emptyList())

    Box(modifier = Modifier.fillMaxSize()) {
        // With no ticker value the card is left out, while the button and the menu still show.
        ticker?.let { shown ->
            Card(
                modifier = Modifier.align(Alignment.TopCenter).padding(8.dp),
                elevation = 4.dp,
            ) {
                Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                    Text(text = shown.name, style = MaterialTheme.typography.subtitle1)
                    // An empty subtitle leaves out its line instead of leaving a blank gap.
                    if (shown.subtitle.isNotEmpty()) {
                        Text(text = shown.subtitle, style = MaterialTheme.typography.caption)
                    }
                }
            }
        }

        TextButton(
            onClick = { viewModel.openRaceMap() },
            modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp),
        ) {
            Text(text = stringResource(R.string.menu_item_route))
        }

        // The wrapping box pins the dropdown's anchor to the top-right corner, so the menu opens
        // there.
        Box(modifier = Modifier.align(Alignment.TopEnd)) {
            // Open as long as selectionOpen is true. A tap outside the menu or a back press calls
            // closeRaceTypeSelection, and the menu closes only when the view model's flag turns
            // false.
            DropdownMenu(
                expanded = selectionOpen,
                onDismissRequest = { viewModel.closeRaceTypeSelection() },
            ) {
                // orEmpty covers a null value from the LiveData, which then draws no entries.
                races.orEmpty().forEach { race ->
                    DropdownMenuItem(onClick = { viewModel.selectRace(race) }) {
                        Text(text = race.displayName())
                    }
                }
            }
        }
    }
}
