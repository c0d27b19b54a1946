package nu.veldezo.shared.data.model

import androidx.annotation.StringRes

/**
 * An error of a network call. code is the HTTP status code, null when no response came back.
 * messageRes is a string resource describing the error, and errors holds the messages per field.
 */
data class NetworkError(
    val code: Int?,
    @StringRes val messageRes: Int?,
    val errors: Map<String, List<String>>? = null,
)
