package nu.veldezo.event_core.feature.weather

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

/**
 * The values the weather forecast charts: stringRes is the option's name, resId its icon.
 */
enum class WeatherForecastOption(@StringRes val stringRes: Int, @DrawableRes val resId: Int) {
    TEMPERATURE(R.string.weather_forecast_option_temperature, R.drawable.ic_weather_temperature),
    WIND_SPEED(R.string.weather_forecast_option_wind_speed, R.drawable.ic_map_wind),
    HUMIDITY(R.string.weather_forecast_option_humidity, R.drawable.ic_weather_humidity),
}
