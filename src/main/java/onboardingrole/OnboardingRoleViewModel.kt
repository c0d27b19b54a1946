package onboardingrole

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.chart.RoleSelectionTracker
import app.preferences.AppPreferences
import app.util.common.BaseViewModel
import nu.veldezo.event_core.feature.onboarding.role.Role

/**
 * The role step of the onboarding: the role picked so far (none at first, or the one saved
 * before). Saving stores the picked role in the preferences.
 */
class OnboardingRoleViewModel(
    val analytics: RoleSelectionTracker,
) : BaseViewModel() {

    /** The role picked; the screen sets it when a toggle is tapped. */
    val role = MutableLiveData<Role?>(savedRole())

    /** The picked role, told again only when it changes. */
    val selectedRole: LiveData<Role?> = role.distinctUntilChanged()

    /** Stores the picked role; nothing is stored while none is picked. */
    fun saveRoleAndNavigate() {
        val picked = role.value ?: return
        AppPreferences.defaultPreferences.edit { putString(KEY_ROLE, picked.name) }
    }

    private fun savedRole(): Role? =
        AppPreferences.defaultPreferences.getString(KEY_ROLE, null)
            ?.let { name -> Role.entries.firstOrNull { it.name == name } }

    private companion object {
        const val KEY_ROLE = "onboarding_role"
    }
}
