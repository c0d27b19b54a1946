package overlay

/**
 * The weather the map overlay can show.
 */
sealed interface WeatherState

/** No weather can be shown. */
object WeatherUnavailable : WeatherState
