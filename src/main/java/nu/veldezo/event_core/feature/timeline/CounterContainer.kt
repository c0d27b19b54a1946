/*
 * Shows a countdown computed from the current event's date and the clock. A coroutine refreshes it
 * by setting a new time each second until the start.
 */
package nu.veldezo.event_core.feature.timeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import app.session.Clock
import events.tracx.jungfraumarathon.R
import java.time.Duration
import java.time.ZonedDateTime
import kotlinx.coroutines.delay

/**
 * The countdown to the start of the app's event in the timeline's header: days, hours, minutes
 * and seconds, ticking each second. Nothing shows without an event date or once the start has
 * passed.
 */
@Composable
fun CounterContainer() {
    val event by remember { Clock.currentEvent.asFlow() }.collectAsState(initial = Clock.currentEvent.value)
    // Without an event or a date nothing is drawn, and the ticking effect is not started.
    val start = event?.date ?: return
    var now by remember { mutableStateOf(ZonedDateTime.now()) }
    // Keyed on the start, so a new event date restarts the loop; the loop ends on its own once now
    // is no longer before the start.
    LaunchedEffect(start) {
        while (now.isBefore(start)) {
            delay(1_000)
            now = ZonedDateTime.now()
        }
    }
    // Checked again here because the last tick can land on or past the start, where
    // Duration.between would be zero or negative.
    if (!now.isBefore(start)) return
    val left = Duration.between(now, start)
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        // toDays gives the whole number of days, and the others are remainders: 93,784 seconds
        // left give 1 day, 2 hours, 3 minutes and 4 seconds.
        CounterPart(left.toDays(), R.plurals.timeline_counter_days)
        CounterPart(left.toHoursPart().toLong(), R.plurals.timeline_counter_hours)
        CounterPart(left.toMinutesPart().toLong(), R.plurals.timeline_counter_minutes)
        CounterPart(left.toSecondsPart().toLong(), R.plurals.timeline_counter_seconds)
    }
}

/** One number of the countdown with its unit below it. */
@Composable
private fun CounterPart(value: Long, unit: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = value.toString(), style = MaterialTheme.typography.headlineMedium)
        // The number also picks the plural form, so 1 and 2 can get different unit words.
        Text(text = pluralStringResource(unit, value.toInt()), style = MaterialTheme.typography.labelMedium)
    }
}
