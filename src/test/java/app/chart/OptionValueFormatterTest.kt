/*
 * Checks the chart label formatter for the weather forecast and race replay charts. For weather
 * charts, the option is stored in the chart model's extra store under a key, and the formatter
 * reads it through the measuring context. For the replay chart, the speed option is passed in
 * directly. The measuring context is a dynamic proxy that answers only getModel, so any other call
 * the formatter makes fails the test. A fresh preferences file is assigned before each test, and
 * writing a speed unit into it changes the wind label.
 */
package app.chart

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.c_2
import com.patrykandpatrick.vico.core.cartesian.CartesianMeasuringContext
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModel
import com.patrykandpatrick.vico.core.cartesian.data.LineCartesianLayerModel
import com.patrykandpatrick.vico.core.common.data.ExtraStore
import com.patrykandpatrick.vico.core.common.data.MutableExtraStore
import java.lang.reflect.Proxy
import nu.veldezo.event_core.data.model.UnitDistance
import nu.veldezo.event_core.data.model.UnitSpeed
import nu.veldezo.event_core.data.model.UnitTemperature
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayLineGraphOptions
import nu.veldezo.event_core.feature.weather.WeatherForecastOption
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The weather forecast and race replay charts' axis labels: each option in the units the user picked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OptionValueFormatterTest {
    private val key = ExtraStore.Key<WeatherForecastOption>()

    @Before
    fun preferences() {
        // Assigned before every test, so a speed unit written by one test does not carry into the
        // next.
        c_2.c = ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("test", Context.MODE_PRIVATE)
    }

    /** The label of [value] on a chart of [option], temperatures in [unit]. */
    private fun label(option: WeatherForecastOption, value: Double, unit: UnitTemperature = UnitTemperature.CELSIUS): String {
        val model = CartesianChartModel(
            listOf(LineCartesianLayerModel.build { series(1, 2) }),
            MutableExtraStore().apply { set(key, option) },
        )
        // The third constructor argument is passed as given; the returned CharSequence is turned
        // into a String for comparison.
        return OptionValueFormatter(key, unit, 1).format(measuringContext(model), value, null).toString()
    }

    /** A chart's measuring context that answers only [model]. */
    private fun measuringContext(model: CartesianChartModel?) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CartesianMeasuringContext::class.java)) { _, method, _ ->
            if (method.name == "getModel" && model != null) model else throw UnsupportedOperationException(method.name)
        } as CartesianMeasuringContext

    @Test
    fun temperaturesAreWholeDegreesInTheChosenUnit() {
        // Temperatures are cut toward zero, not rounded: 21.8 gives 21 and -0.7 gives 0 rather
        // than -1. In Fahrenheit, 21.8 °C is 71.24 °F, shown as 71.
        assertEquals("21 \u00ba", label(WeatherForecastOption.TEMPERATURE, 21.8))
        assertEquals("0 \u00ba", label(WeatherForecastOption.TEMPERATURE, -0.7))
        assertEquals("71 \u00ba", label(WeatherForecastOption.TEMPERATURE, 21.8, UnitTemperature.FAHRENHEIT))
    }

    @Test
    fun windFollowsTheSpeedUnit_andHumidityIsAPercentage() {
        // With no unit stored, 20 shows as 20. After miles per hour is stored, the same 20 (km/h)
        // is about 12.43 mph, shown as 12. Humidity is a fraction, so 0.5 shows as 50%.
        assertEquals("20", label(WeatherForecastOption.WIND_SPEED, 20.0))
        c_2.c.edit { putString("unit_speed", UnitSpeed.MILES_PER_HOUR.name) }
        assertEquals("12", label(WeatherForecastOption.WIND_SPEED, 20.0))
        assertEquals("50%", label(WeatherForecastOption.HUMIDITY, 0.5))
    }

    @Test
    fun replaySpeedIsInTheDistanceUnitPerHour() {
        // The context here answers no call at all, so the replay formatter must not read the chart
        // model. Read as metres per second, 2.5 is 9 km/h, and about 5.59 mph shown as 6, so this
        // label rounds where temperature truncates.
        fun speed(unit: UnitDistance) =
            OptionValueFormatter(RaceReplayLineGraphOptions.Speed, unit, 0).format(measuringContext(null), 2.5, null).toString()
        assertEquals("9", speed(UnitDistance.KILOMETERS))
        assertEquals("6", speed(UnitDistance.MILES))
    }
}
