/*
 * Builds the timeline screen's navigation directions. Three actions carry no arguments, and two
 * wrap their one argument in private data classes that put it into a Bundle under a fixed key.
 */
package nu.veldezo.event_core.feature.timeline

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Actions of the timeline screen that take arguments or are built as directions.
 */
class TimelineFragmentDirections private constructor() {

    /**
     * Being a data class, two directions with the same productId are equal.
     */
    private data class ActionTimelineToLoyaltyProduct(
        val productId: Long,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_timeline_to_loyaltyProduct

        override val arguments: Bundle
            get() = Bundle().apply {
                putLong("productId", productId)
            }
    }

    private data class ActionTimelineToSelfiePreview(
        val fromShortcut: Boolean,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_timeline_to_selfiePreview

        /**
         * Like the loyalty action, each read of arguments gives a fresh Bundle holding only
         * fromShortcut.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean("fromShortcut", fromShortcut)
            }
    }

    companion object {
        fun actionTimelineToSwissChallengePreview(): NavDirections =
            ActionOnlyNavDirections(R.id.action_timeline_to_swissChallengePreview)

        fun actionTimelineToLoyaltyProduct(productId: Long): NavDirections =
            ActionTimelineToLoyaltyProduct(productId)

        fun actionTimelineToSwissChallengeCards(): NavDirections =
            ActionOnlyNavDirections(R.id.action_timeline_to_swissChallengeCards)

        fun actionTimelineToUnlockPicture(): NavDirections =
            ActionOnlyNavDirections(R.id.action_timeline_to_unlockPicture)

        fun actionTimelineToSelfiePreview(fromShortcut: Boolean = false): NavDirections =
            ActionTimelineToSelfiePreview(fromShortcut)
    }
}
