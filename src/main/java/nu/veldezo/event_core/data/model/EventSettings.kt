package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nu.veldezo.event_core.global.Feature

/**
 * A profile's settings for one event: its role and start number, its notification choices and
 * the onboarding step reached. Stored as JSON in the event settings row.
 */
@JsonClass(generateAdapter = false)
data class EventSettings(
    val role: ProfileRole? = null,
    @Json(name = "start_number") val startNumber: String? = null,
    val newsletter: Boolean? = null,
    @Json(name = "general_updates") val generalUpdates: Boolean? = null,
    @Json(name = "live_tracking_updates") val liveTrackingUpdatesEnabled: Boolean? = null,
    val isHidden: Boolean? = null,
    val features: List<Feature>? = null,
    // The onboarding sends the step it has done as "onboarded" (MarkOnboardedContinuation).
    @Json(name = "onboarded") val onboardingPart: OnboardingPart? = null,
    @Json(name = "signal_check_disabled") val signalCheckDisabled: Boolean = false,
)
