/*
 * Turns the view model's share state into the card's content and feeds scroll activity back into
 * the view model. Nothing is drawn until a state exists.
 */
package nu.veldezo.event_core.feature.share_result

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import events.tracx.jungfraumarathon.R
import shareresult.ShareResultViewModel

/**
 * The event card of the share-result screen: the event, the participant and race, the time and
 * distance of the result, and the button that shares it. While the card is scrolled the screen is
 * told (isPageScroll).
 */
@Composable
fun QuickShareEventScreen(viewModel: ShareResultViewModel) {
    // The flow is remembered per view model, so recomposition keeps one collection. The initial
    // value is the LiveData's current value, so a state that is already there shows on the first
    // frame.
    val state by remember(viewModel) { viewModel.shareState.asFlow() }.collectAsState(initial = viewModel.shareState.value)
    val scroll = rememberScrollState()
    // Keyed on the in-progress flag, the effect restarts at each change: it writes true when a
    // scroll starts and false when it stops.
    LaunchedEffect(scroll.isScrollInProgress) {
        viewModel.isPageScroll.value = scroll.isScrollInProgress
    }
    // A null state draws nothing. This return comes after the effect, so the effect is still set
    // up.
    val shown = state ?: return
    val participant = shown.participant
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(scroll).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Card(modifier = Modifier.fillMaxWidth(), elevation = 4.dp) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(text = shown.eventName, style = MaterialTheme.typography.overline)
                // The title format gets the participant's display name and the race name, or an
                // empty string when the participant has no race.
                Text(
                    text = stringResource(R.string.dynamic_overlay_title, participant.displayName(), participant.race?.name ?: ""),
                    style = MaterialTheme.typography.h6,
                )
                // An empty formatted time or distance leaves out its line instead of showing a
                // blank one.
                participant.formatTime().takeIf { it.isNotEmpty() }?.let {
                    Text(text = it, style = MaterialTheme.typography.h4)
                }
                participant.formatDistance(context, 1).takeIf { it.isNotEmpty() }?.let {
                    Text(text = it, style = MaterialTheme.typography.body2)
                }
            }
        }
        Button(onClick = { viewModel.shareResult() }, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.general_share_result))
        }
    }
}
