/*
 * Returns, as Any, the back stack entry of the profileSetup destination when kind is 0, or else
 * the GPS fragment itself; the lookup runs on each call, not at construction.
 */
package app.profile.setup

import androidx.navigation.fragment.findNavController
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupGpsFragment

internal class GpsNavControllerSupplier(
    private val fragment: ProfileSetupGpsFragment,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.findNavController().getBackStackEntry(R.id.profileSetup)
            else -> fragment
        }
    }
}
