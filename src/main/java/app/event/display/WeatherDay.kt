/*
 * Daily weather summary whose format methods turn stored values into display strings in the speed
 * and temperature units chosen in AppPreferences; each call reads the preference afresh.
 */
package app.event.display

import android.content.Context
import androidx.camera.core.c_2
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.UnitSpeed
import nu.veldezo.event_core.data.model.UnitTemperature
import nu.veldezo.event_core.data.model.WeatherCondition
import app.preferences.AppPreferences

data class WeatherDay(
    val date: ZonedDateTime,
    val temperatureMax: Double,
    val temperatureMin: Double,
    val conditionCode: WeatherCondition,
    val windSpeedAvg: Double,
    val humidity: Double,
    val precipitationChance: Double,
    val precipitationAmount: Double,
    val maxUvIndex: Int,
    val windSpeed: Double,
    val lastUpdatedTimestamp: Long,
    val selectedEventId: Long,
) {
    /**
     * Uses windSpeedAvg, not windSpeed. The mph branch divides by 1.60934 and truncates, so 20
     * km/h gives 12, followed by the localized unit label.
     */
    fun formatWindSpeed(context: Context): String {
        val unit = context.getString(AppPreferences.speedUnit().unitResId)
        return when (AppPreferences.speedUnit()) {
            UnitSpeed.KILOMETERS_PER_HOUR -> "${windSpeedAvg.toInt()} $unit"
            UnitSpeed.MILES_PER_HOUR -> "${(windSpeedAvg / 1.60934).toInt()} $unit"
        }
    }

    /**
     * toInt truncates toward zero, so 21.8 gives 21ºC and -3.7 gives -3ºC; the Fahrenheit branch
     * truncates whatever c_2.S returns.
     */
    fun formatTemperatureMax(): String {
        return when (AppPreferences.temperatureUnit()) {
            UnitTemperature.CELSIUS -> "${temperatureMax.toInt()}ºC"
            UnitTemperature.FAHRENHEIT -> "${c_2.S(temperatureMax).toInt()}ºF"
        }
    }

    fun formatTemperatureMin(): String {
        return when (AppPreferences.temperatureUnit()) {
            UnitTemperature.CELSIUS -> "${temperatureMin.toInt()}ºC"
            UnitTemperature.FAHRENHEIT -> "${c_2.S(temperatureMin).toInt()}ºF"
        }
    }
}
