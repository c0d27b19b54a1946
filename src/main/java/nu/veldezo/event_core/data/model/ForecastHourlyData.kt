package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The hours of an hourly forecast; ForecastHourlyDataJsonAdapter reads it.
 */
@JsonClass(generateAdapter = true)
data class ForecastHourlyData(
    @Json(name = "hours") val hours: List<HourlyData>,
    @Json(name = "name") val name: String
)
