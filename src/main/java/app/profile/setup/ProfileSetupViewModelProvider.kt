/*
 * Supplies view-model scoping pieces by caseIndex. Cases 0 to 2 return the host activity's
 * ViewModelStore, default creation extras and default factory, so models built from them are
 * activity-scoped. Any other index returns the profileSetup back-stack entry, which throws if that
 * destination is not on the back stack.
 */
package app.profile.setup

import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupFragment

class ProfileSetupViewModelProvider(
    private val fragment: ProfileSetupFragment,
    private val caseIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (this.caseIndex) {
            0 -> return this.fragment.requireActivity().viewModelStore
            1 -> return this.fragment.requireActivity().defaultViewModelCreationExtras
            2 -> return this.fragment.requireActivity().defaultViewModelProviderFactory
            else -> return androidx.navigation.fragment.NavHostFragment.findNavController(this.fragment).getBackStackEntry(
                R.id.profileSetup,
            )
        }
    }
}
