package theme

import androidx.compose.material.Colors

/**
 * The colour scheme of the app's secondary Compose theme (see app.race.detail.SecondaryThemeContent).
 */
class SecondaryColors(val colors: Colors)
