package nu.veldezo.event_core.data.model

/**
 * What triggers a passing of a race: a timing line, a distance, or both. Moshi reads an unknown
 * name as TIMELINE (see AppProvider).
 */
enum class PassingTriggerType {
    DISTANCE,
    MIXED,
    TIMELINE
}
