/*
 * Gives the share-result screen its one navigation action, to the share info screen, as directions
 * with no arguments. Only the companion function yields them, since the constructor is private.
 */
package nu.veldezo.event_core.feature.share_result

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Actions of the share-result screen.
 */
class ShareResultFragmentDirections private constructor() {

    companion object {
        fun actionShareResultFragmentToShareInfoFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_shareResultFragment_to_shareInfoFragment)
    }
}
