package nu.veldezo.event_core.data.model

/**
 * Which time a ranking orders by.
 */
enum class TimingType {
    CHIPTIME,
    RACETIME,
    GUNTIME
}
