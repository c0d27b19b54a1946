package nu.veldezo.event_core.global

import app.config.FeatureFlags

/**
 * A part of the app that is switched on per event or by the user. Moshi reads an unknown name as
 * UNKNOWN (see AppProvider). Whether one is on is kept by FeatureFlags.
 */
enum class Feature {
    LIVE_TRACKING,
    ROUTE,
    RANKINGS,
    PROFILE,
    WEATHER,
    GPS_TRACKING,
    TRACX_PLUS,
    UNKNOWN;

    /**
     * True while this feature is among the active ones.
     */
    @get:JvmName("isEnabledValue")
    val isEnabled: Boolean
        get() = FeatureFlags.isEnabled(this)

    /**
     * The same answer as [isEnabled], for the callers that ask it as a call.
     */
    fun isEnabled(): Boolean = isEnabled

    /**
     * Runs block only while this feature is enabled.
     */
    fun applyIfEnabled(block: () -> Any?) {
        if (isEnabled) block()
    }
}
