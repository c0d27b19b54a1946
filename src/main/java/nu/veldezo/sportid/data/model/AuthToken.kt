package nu.veldezo.sportid.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The SportID session tokens. It is stored as JSON under the "token" preference and sent back as
 * "token" and "refresh_token" to refresh the session, so the JSON keys follow those names.
 */
@JsonClass(generateAdapter = true)
data class AuthToken(
    @Json(name = "token") val accessToken: String,
    @Json(name = "refresh_token") val refreshToken: String,
)
