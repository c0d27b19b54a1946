package app.race.detail

import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.material.MaterialTheme
import theme.PrimaryColors
import theme.SecondaryColors

/**
 * Applies the theme with the colors of [scheme].
 */
@Composable
fun PrimaryThemeContent(
    scheme: PrimaryColors,
    typography: Typography,
    shapes: Shapes,
    content: @Composable () -> Unit
) {
    // Only the color set differs between the two variants. Typography, shapes and content are
    // handed through unchanged.
    MaterialTheme(scheme.colors, typography, shapes, content)
}

/**
 * Applies the theme with the colors of [scheme].
 */
@Composable
fun SecondaryThemeContent(
    scheme: SecondaryColors,
    typography: Typography,
    shapes: Shapes,
    content: @Composable () -> Unit
) {
    MaterialTheme(scheme.colors, typography, shapes, content)
}
