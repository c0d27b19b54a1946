package app.repository

import Z1.c_2.o as formatUtcPattern
import app.repository.LocationRepository as WeatherRepository
import java.time.ZonedDateTime

class ForecastDailyFetch(
    private val forecastSource: WeatherRepository,
    private val latitude: Double,
    private val longitude: Double,
    private val startTime: ZonedDateTime,
    private val endTime: ZonedDateTime?,
) {
    /**
     * Both bounds are formatted in UTC with the same pattern. A null endTime is sent as null. Only
     * the daily items are returned.
     */
    suspend operator fun invoke() = forecastSource.weatherApi.forecast(
        latitude = latitude,
        longitude = longitude,
        startTime = formatUtcPattern("yyyy-MM-dd'T'HH:mm:ss.ss'Z'", startTime),
        endTime = endTime?.let { formatUtcPattern("yyyy-MM-dd'T'HH:mm:ss.ss'Z'", it) },
    ).daily.items
}
