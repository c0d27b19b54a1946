package app.weather

import X0.k_2
import androidx.camera.core.impl.utils.executor.g_2
import androidx.compose.foundation.a_2
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.google.android.gms.internal.measurement.s1_2
import components.WeatherDayItem
import app.event.display.WeatherAlertEntity
import app.event.display.WeatherDay
import format.formatDateTime
import format.formatPattern
import java.time.format.FormatStyle
import nu.veldezo.event_core.feature.explore.ExploreFragment

/**
 * Adds one card per weather alert; missing dates are shown as "N/A".
 *
 * @param alerts List of weather alerts to display
 * @param onAlertClick Called with the alert whose card was clicked
 */
fun LazyListScope.weatherAlertItems(
    alerts: List<WeatherAlertEntity>,
    onAlertClick: (WeatherAlertEntity) -> Unit
) {
    // Each card passes its own alert to onAlertClick. Validity dates use the medium date-time
    // style, and a null bound shows "N/A".
    items(alerts) { alert ->
        g_2.e(
            alert.title,
            s1_2.T(alert.severity.stringRes),
            alert.description,
            alert.validFrom?.formatDateTime(FormatStyle.MEDIUM) ?: "N/A",
            alert.validUntil?.formatDateTime(FormatStyle.MEDIUM) ?: "N/A",
        ) { onAlertClick(alert) }
    }
}

/**
 * Adds one clickable item per forecast day.
 *
 * @param days Forecast days to display
 * @param fragment Fragment that handles a click on a day
 */
fun LazyListScope.weatherDayItems(
    days: List<WeatherDay>,
    fragment: ExploreFragment
) {
    // The label uses the pattern "EEE dd", short weekday plus two-digit day, such as "Mon 05".
    // Clicking a day asks the fragment to open that day.
    items(days) { day ->
        WeatherDayItem(
            a_2.e(k_2.a) { fragment.openWeatherDay(day) },
            formatPattern("EEE dd", day.date),
            day.highTemperature(),
            day.lowTemperature(),
            day.condition.iconRes,
        )
    }
}
