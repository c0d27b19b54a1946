package nu.veldezo.event_core.data.model

/**
 * The kind of a timing point on a course. Moshi reads an unknown name as SPLIT (see AppProvider).
 */
enum class TimingLoopType {
    START,
    SPLIT,
    FINISH
}
