package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * One figure of a race's statistics: the [title] (the value, with the [icon] before it when given)
 * above its [subtitle]; a missing value leaves its line empty.
 */
@Composable
fun RaceStatsSection(
    icon: (@Composable () -> Unit)? = null,
    subtitle: String,
    title: String?,
) {
    Column(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            icon?.invoke()
            Text(text = title.orEmpty(), style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.Bold)
        }
        Text(text = subtitle, style = MaterialTheme.typography.caption)
    }
}
