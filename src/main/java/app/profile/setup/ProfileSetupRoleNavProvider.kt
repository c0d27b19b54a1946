/*
 * Supplies, by caseIndex, either the navigation back-stack entry of the profileSetup destination
 * (case 0) or the role fragment itself (any other index).
 */
package app.profile.setup

import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupRoleFragment

class ProfileSetupRoleNavProvider(
    private val fragment: ProfileSetupRoleFragment,
    private val caseIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (this.caseIndex) {
            0 ->
                return androidx.navigation.fragment.NavHostFragment.findNavController(this.fragment).getBackStackEntry(
                    R.id.profileSetup,
                )

            else -> return this.fragment
        }
    }
}
