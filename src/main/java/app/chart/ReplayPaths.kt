package app.chart

import com.google.android.gms.maps.model.LatLng
import nu.veldezo.event_core.data.model.Race

/**
 * The race's course as the replay draws it: the points of its routes, one after the other.
 */
val Race.paths: List<LatLng>
    get() = coordinates()
