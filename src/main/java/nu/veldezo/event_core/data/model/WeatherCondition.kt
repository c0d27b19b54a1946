package nu.veldezo.event_core.data.model

import androidx.annotation.DrawableRes
import events.tracx.jungfraumarathon.R

/**
 * The weather condition code of a current or forecast weather report; iconRes is its icon.
 */
enum class WeatherCondition(@DrawableRes val iconRes: Int = R.drawable.ic_weather_condition) {
    CLEAR,
    CLOUDY,
    FOGGY,
    HAZE,
    MOSTLY_CLEAR,
    MOSTLY_CLOUDY,
    PARTLY_CLOUDY,
    SMOKY,
    RAIN,
    DRIZZLE,
    SNOW,
    WINDY,
    THUNDERSTORM,
    HAIL,
    ISOLATED_THUNDERSTORMS,
    STRONG_STORMS,
    BLOWING_DUST;
}
