package nu.veldezo.event_core.global

import app.config.FeatureFlags
import com.squareup.moshi.Json

/**
 * A part of the app that an event can switch on or off. Names the API sends that the app does
 * not know map to UNKNOWN.
 */
enum class Feature {
    @Json(name = "live_tracking")
    LIVE_TRACKING,

    @Json(name = "gps_tracking")
    GPS_TRACKING,

    @Json(name = "profile")
    PROFILE,

    @Json(name = "rankings")
    RANKINGS,

    @Json(name = "route")
    ROUTE,

    @Json(name = "weather")
    WEATHER,

    @Json(name = "tracx_plus")
    TRACX_PLUS,

    @Json(name = "unknown")
    UNKNOWN;

    /** Whether the feature is on for the current event (see [FeatureFlags]). */
    @get:JvmName("enabled")
    val isEnabled: Boolean
        get() = FeatureFlags.isEnabled(this)

    fun isEnabled(): Boolean = FeatureFlags.isEnabled(this)

    /** Runs [block] only when the feature is on. */
    fun applyIfEnabled(block: () -> Unit) {
        if (isEnabled()) block()
    }
}
