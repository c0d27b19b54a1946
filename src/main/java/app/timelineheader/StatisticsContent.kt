package app.timelineheader

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import app.session.Clock
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.TimelineHeaderComponent

/**
 * The statistics row of the timeline's header: how many take part in the app's event (nothing
 * while the number is unknown). The last row of the header has space below it.
 */
@Composable
fun StatisticsContent(statistics: TimelineHeaderComponent.Statistics, isLast: Boolean) {
    val event by remember { Clock.currentEvent.asFlow() }.collectAsState(initial = Clock.currentEvent.value)
    val count = event?.participantCount ?: return
    Text(
        text = pluralStringResource(R.plurals.timeline_statistics_participants, count, count),
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = if (isLast) 16.dp else 8.dp),
    )
}
