package nu.veldezo.event_core.data.model

/**
 * The onboarding step an event app has reached: None before any, then First and Second.
 */
enum class OnboardingPart {
    None,
    First,
    Second;

    /**
     * The step that follows this one, or null once Second is done.
     */
    fun getNextPart(event: Event): OnboardingPart? = when (this) {
        None -> First
        First -> Second
        Second -> null
    }
}
