package app.map

import com.google.android.gms.maps.model.LatLng

/** Map point helpers. */
object LatLngUtils {
    /**
     * The point [fraction] (0 to 1) of the way from [from] to [to], on the straight line between
     * them (the points of a course path lie close together).
     */
    fun interpolate(from: LatLng, to: LatLng, fraction: Float): LatLng =
        LatLng(
            from.latitude + (to.latitude - from.latitude) * fraction,
            from.longitude + (to.longitude - from.longitude) * fraction,
        )
}
