package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The weather service's answer for the hourly forecast: a wrapper around its ForecastHourlyData.
 */
@JsonClass(generateAdapter = true)
data class ForecastHourly(
    @Json(name = "forecastHourly") val forecastHourly: ForecastHourlyData,
)
