package app.tracking

import android.content.Context
import app.map.MapOptions
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions
import nu.veldezo.event_core.feature.tracking.MapFeatures
import nu.veldezo.event_core.feature.tracking.MapType

/** The race map's look: its style (set once the map is there), map type and traffic layer. */
class MapStyleHolder(val context: Context) {
    var map: GoogleMap? = null
    var style: MapStyleOptions? = null

    /** Draws the map as [options] say; the style is applied again with them. */
    fun apply(options: MapOptions) {
        val map = map ?: return
        map.mapType = when (options.mapType) {
            MapType.STANDARD -> GoogleMap.MAP_TYPE_NORMAL
            MapType.SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
            MapType.HYBRID -> GoogleMap.MAP_TYPE_HYBRID
        }
        map.isTrafficEnabled = MapFeatures.TRAFFIC in options.features
        style?.let { map.setMapStyle(it) }
    }
}
