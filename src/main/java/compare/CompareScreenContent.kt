/*
 * Holds a composable that draws a fixed ranking section. It shows a title and a subtitle with
 * hard-coded text, then three CompareParticipantRow entries built from sampleParticipant, where
 * only the middle one passes true as its third argument.
 */
package compare

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import theme.LocalAppTypography

val compareRankingContent: @Composable () -> Unit = {
    Column {
        Text(
            text = "Ranking",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colors.d(),
            style = LocalAppTypography.current.title.copy(fontWeight = E1.t_2.i)
        )

        // Padding applies on every side of an empty Spacer, so it takes twice its value in height:
        // 8 dp here and 32 dp below.
        Spacer(Modifier.padding(4.dp))

        Text(
            text = "Overall position",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colors.d(),
            style = LocalAppTypography.current.subtitle
        )

        Spacer(Modifier.padding(16.dp))

        CompareParticipantRow(sampleParticipant, d1.J_2.z(d1.r_2.b))

        CompareParticipantRow(sampleParticipant, d1.J_2.z(d1.r_2.b), true)

        CompareParticipantRow(sampleParticipant, d1.J_2.z(d1.r_2.b))
    }
}
