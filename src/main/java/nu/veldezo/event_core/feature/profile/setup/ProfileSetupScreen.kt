package nu.veldezo.event_core.feature.profile.setup

/**
 * A step of the profile setup that the setup records as reached (the steps' Next buttons record
 * the privacy step before navigating to it).
 */
enum class ProfileSetupScreen {
    PRIVACY,
}
