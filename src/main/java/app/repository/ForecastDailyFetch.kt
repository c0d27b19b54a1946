/*
 * Requests a forecast for one coordinate pair and time window from the weather API and returns
 * only the items of the response's daily section, with both times formatted as UTC millisecond
 * timestamps.
 */
package app.repository

import app.util.common.AppUtils.formatUtc
import app.repository.LocationRepository as WeatherRepository
import java.time.ZonedDateTime

class ForecastDailyFetch(
    private val forecastSource: WeatherRepository,
    private val latitude: Double,
    private val longitude: Double,
    private val startTime: ZonedDateTime,
    private val endTime: ZonedDateTime?,
) {
    suspend operator fun invoke() = forecastSource.weatherApi.forecast(
        latitude = latitude,
        longitude = longitude,
        startTime = startTime.formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
        endTime = endTime?.let { it.formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") },
    ).daily.items
}
