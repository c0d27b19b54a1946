/*
 * Camera view modes offered as options, each carrying an icon, a title string and a Compose color
 * for display.
 */
package nu.veldezo.event_core.feature.tracking

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import events.tracx.jungfraumarathon.R

/**
 * Colors are opaque ARGB values; CHASE has its own color, while LEAD, HELICOPTER and TOP_DOWN
 * share one, and the last two also share the same icon.
 */
enum class MapViewMode(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int, val color: Color) {
    CHASE(R.drawable.ic_arrow_outward, R.string.map_view_mode_chase, Color(0xFFB293F6)),
    LEAD(R.drawable.arrow_insert, R.string.map_view_mode_lead, Color(0xFF78AEF8)),
    HELICOPTER(R.drawable.ic_arrow_down, R.string.map_view_mode_helicopter, Color(0xFF78AEF8)),
    TOP_DOWN(R.drawable.ic_arrow_down, R.string.map_view_mode_top_down, Color(0xFF78AEF8))
}
