/*
 * Supplies the scope parts that view-model lookups need for the role fragment, chosen by kind.
 */
package app.ui.editprofile

import androidx.navigation.fragment.findNavController
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.settings.editprofile.role.SettingsEditProfileRoleFragment

class RoleFragmentProvider(
    val fragment: SettingsEditProfileRoleFragment,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        // Kinds 0 to 2 use the activity, so the view model is shared with it. Other kinds use the
        // editProfile back stack entry, and getBackStackEntry throws if that entry is missing.
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment.findNavController().getBackStackEntry(R.id.editProfile)
        }
    }
}
