/*
 * Weather alert record in which every field has a default, so it can be built from partial data.
 */
package app.event.display

import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.WeatherAlertSeverity
import app.preferences.AppPreferences

/**
 * Defaults run on each construction: the timestamp is the current time, and the event id comes
 * from AppPreferences, or 0L when unset.
 */
data class WeatherAlertEntity(
    val id: Long = 0L,
    val attributionURL: String? = null,
    val certainty: String? = null,
    val countryCode: String? = null,
    val description: String = "",
    val detailsUrl: String = "",
    val eventSource: String? = null,
    val expireTime: ZonedDateTime? = null,
    val importance: String? = null,
    val issuedTime: ZonedDateTime? = null,
    val severity: WeatherAlertSeverity = WeatherAlertSeverity.UNKNOWN,
    val source: String = "",
    val urgency: String? = null,
    val lastUpdatedTimestamp: Long = System.currentTimeMillis(),
    val selectedEventId: Long = AppPreferences.selectedEventId() ?: 0L,
)
