package nu.veldezo.event_core.data.model

import android.content.Context
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.JsonClass
import java.util.Locale
import kotlinx.parcelize.Parcelize

/**
 * A point of interest on an event's map, with its distance along the course in metres when known.
 * Parcelable, because the route map hands the selected one back in a fragment result.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class Poi(
    val id: Long,
    val name: String = "",
    val subtitle: String = "",
    val latitude: Double,
    val longitude: Double,
    val distance: Double? = null,
) : Parcelable {

    val latLng: LatLng
        get() = LatLng(latitude, longitude)

    /**
     * Where the marker of this point goes.
     */
    fun position(): LatLng = latLng

    /**
     * The distance along the course in kilometres, for example "12.5 km", or empty when unknown.
     */
    fun distanceText(context: Context): String {
        val metres = distance ?: return ""
        return String.format(context.resources.configuration.locales[0] ?: Locale.getDefault(), "%.1f km", metres / 1000.0)
    }
}
