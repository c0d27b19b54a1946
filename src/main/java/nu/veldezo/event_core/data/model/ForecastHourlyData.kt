package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An hourly forecast: the forecast hours in order, and the forecast's name.
 */
@JsonClass(generateAdapter = true)
data class ForecastHourlyData(
    @Json(name = "hours") val hours: List<HourlyData>,
    @Json(name = "name") val name: String,
)
