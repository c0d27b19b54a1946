package nu.veldezo.sportid.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A SportID account as the account endpoints return it.
 */
@JsonClass(generateAdapter = true)
data class User(
    @Json(name = "id") val id: Long,
)
