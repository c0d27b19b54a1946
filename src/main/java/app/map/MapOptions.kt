package app.map

import nu.veldezo.event_core.feature.tracking.MapFeatures
import nu.veldezo.event_core.feature.tracking.MapType

/** How the race map is drawn: its map type and the layers switched on. */
data class MapOptions(
    val mapType: MapType = MapType.STANDARD,
    val features: Set<MapFeatures> = emptySet(),
)
