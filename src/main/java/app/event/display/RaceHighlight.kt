/*
 * A named, subtitled race point with optional LatLng and distance from start.
 */
package app.event.display

import com.google.android.gms.maps.model.LatLng

data class RaceHighlight(
    val name: String,
    val subtitle: String,
    val coordinate: LatLng?,
    val distanceFromStart: Double,
)
