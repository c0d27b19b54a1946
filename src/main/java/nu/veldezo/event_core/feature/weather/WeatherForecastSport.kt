package nu.veldezo.event_core.feature.weather

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

/**
 * The sports the weather forecast rates its conditions for: stringRes is the sport's name, resId
 * its icon. The weather service knows them by these names.
 */
enum class WeatherForecastSport(@StringRes val stringRes: Int, @DrawableRes val resId: Int) {
    RUNNING(R.string.sport_running, R.drawable.ic_sport_running),
    CYCLING(R.string.sport_cycling, R.drawable.ic_sport_cycling),
    WALKING(R.string.sport_walking, R.drawable.ic_sport_walking),
}
