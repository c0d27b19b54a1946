/*
 * Compose pieces for the participant detail screens. VLTheme puts two colours from Clock into a
 * light Material palette, and the two RaceChangeIntroductionEntry overloads lay out a race
 * heading; the one that takes an event stacks the event name above the participant-only entry. The
 * entries take their typography from MaterialTheme, so their styles follow whatever theme encloses
 * them, VLTheme included.
 */
package nu.veldezo.event_core.feature.participant_detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.session.Clock
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Participant

/** The participant detail screens' Compose theme: Material in the event's colours. */
@Composable
fun VLTheme(content: @Composable () -> Unit) {
    // Color(...) reads each value as packed ARGB, and both colours are read again whenever the
    // theme recomposes.
    MaterialTheme(
        colors = lightColors(primary = Color(Clock.primaryColor()), secondary = Color(Clock.accentColor())),
        content = content,
    )
}

/**
 * The introduction of the participant's race: its name, and its start, scheduled or actual, when
 * known.
 */
@Composable
fun RaceChangeIntroductionEntry(participant: Participant) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // With no race or no race name, this shows an empty line that still takes its place in the
        // column.
        Text(text = participant.race?.name.orEmpty(), style = MaterialTheme.typography.h6)
        // Precedence is actual start, then scheduled start, then startTime. For example, with no
        // actual start but a scheduled one, the scheduled time is shown; with all three null, the
        // date line is left out.
        val start = participant.actualStart ?: participant.scheduledStart ?: participant.startTime
        if (start != null) {
            Text(
                text = start.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)),
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

/** The introduction of the participant's race in [event]: the event's name above the race's. */
@Composable
fun RaceChangeIntroductionEntry(event: Event, participant: Participant) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = event.name.orEmpty(),
            style = MaterialTheme.typography.subtitle2,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
        )
        // The inner column's 16dp padding sits below the name's unpadded bottom, leaving a 16dp
        // gap between the event name and the race name.
        RaceChangeIntroductionEntry(participant)
    }
}
