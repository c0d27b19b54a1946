package nu.veldezo.event_core.data.model

import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

/**
 * How severe a weather alert is, most severe first; stringRes is its label.
 */
enum class WeatherAlertSeverity(@StringRes val stringRes: Int) {
    EXTREME(R.string.weather_alert_severity_extreme),
    SEVERE(R.string.weather_alert_severity_severe),
    MODERATE(R.string.weather_alert_severity_moderate),
    MINOR(R.string.weather_alert_severity_minor),
    UNKNOWN(R.string.weather_alert_severity_unknown)
}
