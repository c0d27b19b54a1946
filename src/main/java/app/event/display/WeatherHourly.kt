/*
 * One hourly weather reading that carries both its own dateTime and a dayDate, stamped with an
 * update time and selectedEventId.
 */
package app.event.display

import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.WeatherCondition

data class WeatherHourly(
    val dateTime: ZonedDateTime,
    val dayDate: ZonedDateTime,
    val temperature: Double,
    val humidity: Double,
    val windSpeed: Double,
    val precipitationAmount: Double,
    val uvIndex: Int,
    val conditionCode: WeatherCondition,
    val lastUpdatedTimestamp: Long,
    val selectedEventId: Long,
)
