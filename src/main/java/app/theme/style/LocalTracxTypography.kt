package app.theme.style

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's own text styles next to Material's: a title and a body text. */
class TracxTypography(
    val title: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
    val body: TextStyle = TextStyle(fontSize = 14.sp),
)

/** The [TracxTypography] of the composition: these defaults unless a theme provides others. */
val LocalTracxTypography = staticCompositionLocalOf { TracxTypography() }
