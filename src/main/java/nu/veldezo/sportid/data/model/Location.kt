package nu.veldezo.sportid.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A SportID location, addressed by id in v1/locations/{id}/update.
 */
@JsonClass(generateAdapter = true)
data class Location(
    @Json(name = "id") val id: Long,
)
