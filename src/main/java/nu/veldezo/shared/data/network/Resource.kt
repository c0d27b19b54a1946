package nu.veldezo.shared.data.network

import nu.veldezo.shared.data.model.NetworkError

/**
 * The result of a network or database call: [status] tells which of [data] (on SUCCESS) or
 * [error] (on ERROR) holds the outcome.
 */
data class Resource<out T>(
    val status: Status,
    val data: T?,
    val error: NetworkError?,
) {
    /** The data of a SUCCESS result, or null for an ERROR one. */
    fun getSuccess(): T? = if (status == Status.SUCCESS) data else null

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(error: NetworkError, data: T? = null): Resource<T> = Resource(Status.ERROR, data, error)
    }
}
