package nu.veldezo.sportid.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer of login, register and token refresh: the new tokens of the signed-in user.
 */
@JsonClass(generateAdapter = true)
data class UserToken(
    @Json(name = "auth_token") val authToken: AuthToken,
)
