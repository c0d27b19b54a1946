package app.weather

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Content of the "More Details" primary button.
 */
internal val MoreDetailsButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "More Details",
        color = Color.White.copy(alpha = 0.7f),
        style = MaterialTheme.typography.h4,
    )
}
