package app.subscribe

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the subscription success screen for the event and race the purchase was for.
 */
data class SubscribeSuccessDirections(
    val eventId: Long,
    val raceId: Long,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_global_subscribeSuccessFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putLong("eventId", eventId)
            putLong("raceId", raceId)
        }
}
