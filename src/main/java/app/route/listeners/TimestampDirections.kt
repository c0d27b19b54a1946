package app.route.listeners

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the weather forecast for [date], an ISO date-time string.
 */
data class TimestampDirections(
    val date: String,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_global_weatherForecastBottomSheet

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putString("date", date)
        }
}
