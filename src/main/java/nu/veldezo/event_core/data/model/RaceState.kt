package nu.veldezo.event_core.data.model

/**
 * The phase of a race, or of an event or participant in it.
 */
enum class RaceState {
    BEFORE,
    DURING,
    AFTER
}
