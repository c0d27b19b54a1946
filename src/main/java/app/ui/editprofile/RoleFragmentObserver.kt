/*
 * Adapts one boolean callback to two uses on the role fragment, chosen by kind.
 */
package app.ui.editprofile

import android.view.View
import onboarding.ProfileSetupRouter as MapSupportHolder
import nu.veldezo.event_core.feature.settings.editprofile.role.SettingsEditProfileRoleFragment

class RoleFragmentObserver(
    val fragment: SettingsEditProfileRoleFragment,
    val kind: Int
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Kind 0 shows a loading state: true shows the loader and hides the save button, and false
        // does the reverse. Any other kind ignores the value and calls refresh.
        when (kind) {
            0 -> {
                val saveButton: View = fragment.binding().saveButton
                saveButton.visibility = if (!value) View.VISIBLE else View.GONE
                fragment.binding().loader.visibility = if (value) View.VISIBLE else View.GONE
            }

            else -> {
                (fragment.viewModelLazy.value as MapSupportHolder).refresh()
            }
        }
    }
}
