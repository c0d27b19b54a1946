/*
 * Turns a numeric axis value into a label string. With variant 0 it shows race replay speed or
 * pace in a distance unit; otherwise it shows a weather value whose kind is read from the chart
 * model's extra store under key. key and unit are untyped and cast per branch, so they must match
 * the variant or formatting throws. Speed is the only value that is rounded, and the others are
 * truncated.
 */
package app.chart

import com.patrykandpatrick.vico.core.cartesian.axis.Axis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianValueFormatter
import com.patrykandpatrick.vico.core.cartesian.CartesianMeasuringContext
import com.patrykandpatrick.vico.core.common.data.ExtraStore
import java.time.Duration
import kotlin.math.roundToInt
import nu.veldezo.event_core.data.model.UnitDistance
import nu.veldezo.event_core.data.model.UnitSpeed
import nu.veldezo.event_core.data.model.UnitTemperature
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayLineGraphOptions
import nu.veldezo.event_core.feature.weather.WeatherForecastOption
import app.preferences.AppPreferences
import durations.DurationFormatter

/**
 * Axis label formatter. With [variant] 0 it formats race replay speed or pace values;
 * otherwise it formats weather forecast values for the option stored under [key].
 */
class OptionValueFormatter(
    @JvmField val key: Any?,
    @JvmField val unit: Enum<*>?,
    @JvmField val variant: Int,
) : CartesianValueFormatter {
    override fun format(chartContext: CartesianMeasuringContext, value: Double, verticalAxisPosition: Axis.Position.Vertical?): CharSequence {
        return when (variant) {
            0 -> {
                // This branch needs a RaceReplayLineGraphOptions key and a UnitDistance unit.
                val option = key as RaceReplayLineGraphOptions
                val distanceUnit = unit as UnitDistance
                when (option) {
                    RaceReplayLineGraphOptions.Speed -> {
                        // Rounds to the nearest whole number in the distance unit per hour: 2.5 m/s
                        // is 9.0 km/h and shows "9", or 5.59 mph and shows "6".
                        val speed = value * 3_600_000 / distanceUnit.paceFactor // m/s to units per hour
                        speed.roundToInt().toString()
                    }

                    RaceReplayLineGraphOptions.Pace -> {
                        // The value is scaled by the unit's paceFactor and truncated to whole
                        // milliseconds before formatting.
                        val duration = Duration.ofMillis((distanceUnit.paceFactor * value).toLong())
                        DurationFormatter.format(duration.toMillis())
                    }
                }
            }

            else -> {
                val storeKey = key as ExtraStore.Key<*>
                val temperatureUnit = unit as UnitTemperature
                // The forecast kind is read from the current chart model on each call, so one
                // formatter follows changes to the stored option.
                val weather = chartContext.model.extraStore[storeKey] as WeatherForecastOption

                when (weather) {
                    WeatherForecastOption.TEMPERATURE -> {
                        val temperature = when (temperatureUnit) {
                            // Celsius values are truncated toward zero, so 21.9 shows "21 º" and
                            // -0.5 shows "0 º".
                            UnitTemperature.CELSIUS -> value.toInt()
                            UnitTemperature.FAHRENHEIT -> androidx.camera.core.c_2.S(value).toInt()
                        }
                        "$temperature \u00ba"
                    }

                    WeatherForecastOption.WIND_SPEED -> {
                        // Wind speed follows the app's speed preference at format time, not the
                        // unit passed in.
                        when (AppPreferences.speedUnit()) {
                            UnitSpeed.KILOMETERS_PER_HOUR -> value.toInt().toString()
                            UnitSpeed.MILES_PER_HOUR -> (value / 1.60934).toInt().toString()
                        }
                    }

                    WeatherForecastOption.HUMIDITY -> {
                        // The value is treated as a fraction, so 0.654 becomes 65 and shows "65%".
                        val humidity = (value * 100).toInt()
                        "$humidity%"
                    }

                    else -> value.toInt().toString()
                }
            }
        }
    }
}
