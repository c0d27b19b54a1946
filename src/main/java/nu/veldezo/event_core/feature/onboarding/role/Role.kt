package nu.veldezo.event_core.feature.onboarding.role

/** The roles the onboarding's role step offers, one a toggle. */
enum class Role {
    EXHIBITOR,
    VISITOR,
    OTHER,
}
