/*
 * Stacks one forecast day as four centred lines in a column. The caller passes every string ready
 * to show.
 */
package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** A forecast day: its [label], condition icon and highest and lowest temperature. */
@Composable
fun WeatherDayItem(modifier: Modifier, label: String, high: String, low: String, @DrawableRes iconRes: Int) {
    // The 8 dp padding comes after the caller's modifier, so it sits inside any size or background
    // the caller sets.
    Column(modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label)
        // A null contentDescription leaves the icon out of accessibility; the label and
        // temperatures carry the meaning.
        Icon(painterResource(iconRes), contentDescription = null)
        Text(high)
        Text(low)
    }
}
