/*
 * Holds one current weather snapshot and formats it for display. Wind speed and temperature text
 * read the unit preferences from AppPreferences on every call, so the same instance renders
 * differently after units change. Wind speed also maps to one of four colors.
 */
package app.event.display

import android.content.Context
import androidx.camera.core.c_2
import graphics.Colors
import nu.veldezo.event_core.data.model.UnitSpeed
import nu.veldezo.event_core.data.model.UnitTemperature
import nu.veldezo.event_core.data.model.WeatherCondition
import app.preferences.AppPreferences

data class CurrentWeatherEntity(
    val id: String,
    val conditionCode: WeatherCondition,
    val daylight: Boolean,
    val humidity: Double,
    val name: String,
    val precipitationIntensity: Double,
    val pressure: Double,
    val pressureTrend: String,
    val temperature: Double,
    val temperatureApparent: Double,
    val temperatureDewPoint: Double,
    val uvIndex: Int,
    val visibility: Double,
    val windDirection: Int,
    val windGust: Double,
    val windSpeed: Double,
    val lastUpdatedTimestamp: Long,
    val selectedEventId: Long?,
) {
    /**
     * Reads the speed preference twice, once for the label and once for the branch; for example
     * 16.1 with miles per hour gives 16.1 / 1.60934 = 10.004, shown as 10.
     */
    fun formatWindSpeed(context: Context): String {

        val unitName = AppPreferences.unitSpeed().unitResId
        val unit = context.getString(unitName)
        return when (AppPreferences.unitSpeed()) {
            UnitSpeed.KILOMETERS_PER_HOUR -> "${windSpeed.toInt()} $unit"
            // km/h converted to mph
            UnitSpeed.MILES_PER_HOUR -> "${(windSpeed / 1.60934).toInt()} $unit"
        }
    }

    fun formatTemperature():String{
        val unit = AppPreferences.unitTemperature()
        val temperature = when(unit){
            // toInt truncates toward zero, so 21.8 shows as 21 followed by the suffix character,
            // with no unit letter.
            UnitTemperature.CELSIUS -> "${this.temperature.toInt()}\u00ba"
            UnitTemperature.FAHRENHEIT -> "${c_2.S(this.temperature).toInt()}\u00ba"
        }
        return temperature
    }

    fun getWindSpeedColor(): Long {
        val windSpeed = this.windSpeed
        // The first matching range wins, so shared bounds fall to the lower band: 15.0 takes the
        // first color and 30.0 the second, while negative or NaN speeds reach the else branch.
        return when {
            windSpeed in 0.0..15.0 -> Colors.color(0xFF36B37E)
            windSpeed in 15.0..30.0 -> Colors.color(0xFFF5C63D)
            windSpeed in 30.0..45.0 -> Colors.color(0xFFFF9600)
            else -> Colors.color(0xFFFF5630)
        }
    }
}
