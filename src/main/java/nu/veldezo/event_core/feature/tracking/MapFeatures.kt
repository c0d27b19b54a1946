/*
 * Map layers offered as options, each pairing a drawable icon resource with a title string
 * resource; entries returns them in declaration order.
 */
package nu.veldezo.event_core.feature.tracking

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

enum class MapFeatures(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int) {
    TRAFFIC(
        R.drawable.ic_map_traffic,
        R.string.map_layer_traffic
    ),
    MUTED(
        R.drawable.ic_map_muted,
        R.string.map_layer_muted
    ),
    WIND(
        R.drawable.ic_map_wind,
        R.string.map_layer_wind
    )
}
