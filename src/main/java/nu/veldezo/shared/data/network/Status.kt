package nu.veldezo.shared.data.network

/**
 * Outcome of a network or database call: callers read `result.status` and then `result.data` on
 * SUCCESS or `result.error` on ERROR.
 */
enum class Status {
    SUCCESS,
    ERROR,
}
