package nu.veldezo.event_core.data.model

/**
 * The weather condition code of a current or forecast weather report.
 */
enum class WeatherCondition {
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
    BLOWING_DUST
}
