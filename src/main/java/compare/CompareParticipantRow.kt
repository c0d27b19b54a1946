/*
 * Draws one Compose row whose text all comes from the Participant's own formatting methods. Only
 * [color] and [highlighted] change its look: the disc colour, the background and the name's
 * weight.
 */
package compare

import androidx.annotation.ColorInt
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import nu.veldezo.event_core.data.model.Participant

/**
 * A participant's row of a compare ranking: its position, a disc in [color] with its initials, its
 * name and race time. A [highlighted] row (the compared participant) is set off by a background.
 */
@Composable
fun CompareParticipantRow(participant: Participant, @ColorInt color: Int, highlighted: Boolean = false) {
    // A 5% tint of the theme's onSurface, so the highlight follows a light or dark theme; other
    // rows draw no background at all.
    val background = if (highlighted) MaterialTheme.colors.onSurface.copy(alpha = 0.05f) else Color.Transparent
    Row(
        modifier = Modifier.fillMaxWidth().background(background).padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A participant without a position (null) shows a dash, so this column has a value in
        // every row.
        Text(text = participant.position()?.toString() ?: "-", style = MaterialTheme.typography.subtitle2)
        // Color(Int) reads the @ColorInt as ARGB, so a colour with zero alpha would draw no disc
        // behind the white initials.
        Box(modifier = Modifier.size(32.dp).background(Color(color), CircleShape), contentAlignment = Alignment.Center) {
            Text(text = participant.initials(), color = Color.White, style = MaterialTheme.typography.caption)
        }
        // weight(1f) gives the name all the width the fixed parts leave, which pushes the time to
        // the row's end; a long name is squeezed rather than the time.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = participant.displayName(),
                style = MaterialTheme.typography.body1,
                fontWeight = if (highlighted) FontWeight.Bold else FontWeight.Normal,
            )
        }
        Text(text = participant.formatTime(), style = MaterialTheme.typography.body2)
    }
}
