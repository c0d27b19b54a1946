/*
 * Compose content for the route map. Each composable finds the RouteMapFragment that hosts its
 * view and collects state flows from that fragment's ViewModel, so recomposition follows the
 * flows. One composable shows a weather card. The other offers the camera modes as chips and shows
 * the current highlight, and a mode change goes back through the fragment rather than straight to
 * the ViewModel.
 */
package nu.veldezo.event_core.feature.route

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import java.util.Locale
import nu.veldezo.event_core.feature.tracking.MapViewMode

/** The route map this composable is shown in. */
@Composable
private fun routeMapFragment(): RouteMapFragment {
    val view = LocalView.current
    // FragmentManager.findFragment walks up from the view and throws when no fragment holds it, so
    // these composables must be shown inside a RouteMapFragment. Because remember is keyed on the
    // view, the lookup runs once per view.
    return remember(view) { FragmentManager.findFragment(view) }
}

/** The weather at the event, over the route map. */
@Composable
fun WeatherCompose() {
    val viewModel = routeMapFragment().viewModel
    val weather by viewModel.weather.collectAsState()
    // Nothing is drawn until the weather flow has a value.
    val current = weather ?: return
    Card(modifier = Modifier.padding(16.dp)) {
        Row(modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rounded to whole degrees in the default locale, so 12.6 shows as "13°".
            Text(String.format(Locale.getDefault(), "%.0f°", current.temperature), style = MaterialTheme.typography.titleMedium)
            Text(current.name, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * The route map's adventure mode: how the camera goes with the own position (following it, or the
 * whole route from above), and the highlight the tour shows.
 */
@Composable
fun AdventureModeCompose() {
    val fragment = routeMapFragment()
    val viewModel = fragment.viewModel
    val mode by viewModel.mapViewModeFlow.collectAsState()
    val highlight by viewModel.highlightTicker.collectAsState()
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The chip of the current mode is selected. A mode outside these two leaves no chip
            // selected.
            listOf(MapViewMode.CHASE, MapViewMode.TOP_DOWN).forEach { option ->
                FilterChip(
                    selected = option == mode,
                    onClick = { fragment.onMapViewModeChanged(option) },
                    label = { Text(stringResource(option.titleRes)) },
                )
            }
        }
        highlight?.let { current ->
            Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(current.name, style = MaterialTheme.typography.titleMedium)
                    // A blank subtitle is left out, so the card then shows only the name.
                    if (current.subtitle.isNotBlank()) Text(current.subtitle, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
