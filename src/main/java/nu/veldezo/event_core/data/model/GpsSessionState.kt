package nu.veldezo.event_core.data.model

/**
 * A GPS session can be started or paused.
 */
enum class GpsSessionState {
    Started, Paused
}
