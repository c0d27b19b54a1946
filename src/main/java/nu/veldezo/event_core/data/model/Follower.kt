package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A profile that follows the user; only id is always there. FollowerJsonAdapter reads and writes
 * it.
 */
@JsonClass(generateAdapter = true)
data class Follower(
    @Json(name = "id") val id: Long,
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
    @Json(name = "event_name") val eventName: String? = null,
)
