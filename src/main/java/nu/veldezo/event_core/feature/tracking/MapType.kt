/*
 * Base map types offered as options, each tied to a drawable icon resource and a title string
 * resource.
 */
package nu.veldezo.event_core.feature.tracking

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

enum class MapType(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int) {
    STANDARD(R.drawable.map_layer_default, R.string.map_type_standard),
    SATELLITE(R.drawable.map_layer_terrain, R.string.map_type_satellite),
    HYBRID(R.drawable.map_layer_satelite, R.string.map_type_hybrid)
}
