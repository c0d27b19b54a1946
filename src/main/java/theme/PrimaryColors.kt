package theme

import androidx.compose.material.Colors

/**
 * The colour scheme of the app's primary Compose theme (see app.race.detail.PrimaryThemeContent).
 */
class PrimaryColors(val colors: Colors)
