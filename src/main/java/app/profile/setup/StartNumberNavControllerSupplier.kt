/*
 * Supplies the profileSetup back stack entry for kind 0 and the start number fragment itself for
 * any other kind; getBackStackEntry throws if profileSetup is not on the back stack.
 */
package app.profile.setup

import androidx.navigation.fragment.findNavController
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupStartNumberFragment

internal class StartNumberNavControllerSupplier(
    private val fragment: ProfileSetupStartNumberFragment,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.findNavController().getBackStackEntry(R.id.profileSetup)
            else -> fragment
        }
    }
}
