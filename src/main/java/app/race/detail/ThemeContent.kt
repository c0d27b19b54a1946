package app.race.detail

import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import com.bumptech.glide.c_2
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
    c_2.a(scheme.colors, typography, shapes, content)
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
    c_2.a(scheme.colors, typography, shapes, content)
}
