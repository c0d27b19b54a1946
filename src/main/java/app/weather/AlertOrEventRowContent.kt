package app.weather

import androidx.camera.core.impl.utils.executor.g_2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import components.WeatherDayItem
import app.event.display.WeatherAlertEntity
import app.event.display.WeatherDay
import format.formatDateTime
import java.time.format.FormatStyle
import nu.veldezo.event_core.feature.explore.ExploreFragment
import app.util.common.AppUtils.formatUtc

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
            alert.eventSource.orEmpty(),
            stringResource(alert.severity.stringRes),
            alert.description,
            alert.issuedTime?.formatDateTime(FormatStyle.MEDIUM) ?: "N/A",
            alert.expireTime?.formatDateTime(FormatStyle.MEDIUM) ?: "N/A",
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
            Modifier.clickable { fragment.openWeatherDay(day) },
            day.date.formatUtc("EEE dd"),
            day.formatTemperatureMax(),
            day.formatTemperatureMin(),
            day.conditionCode.iconRes,
        )
    }
}
