/*
 * Draws a single white row with no parameters: a chat icon, a 4 dp gap, then the race-info string
 * in body2 text, all centred vertically.
 */
package app.ui.viewholder

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import events.tracx.jungfraumarathon.R

@Composable
fun RaceInfoButtonContent(){
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
    ) {
        // A null contentDescription makes accessibility services treat the icon as decorative,
        // since the text beside it already labels the row.
        Image(
            painter = painterResource(id = R.drawable.ic_chat),
            contentDescription = null,
            colorFilter = ColorFilter.tint(Color.White),
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = stringResource(id = R.string.check_your_race_info),
            color = Color.White,
            style = MaterialTheme.typography.body2,
        )
    }
}
