package app.profile.setup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.util.common.BaseViewModel
import app.chart.RoleSelectionTracker
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.feature.profile.setup.ShareProfileOption

class ProfileSetupRoleViewModel(
    val repository: RoleSelectionTracker,
) : BaseViewModel() {
    val roleState: MutableLiveData<ProfileRole>
    val role: MutableLiveData<ProfileRole>
    val canProceed: LiveData<Boolean>

    init {
        // roleState and role are one object that starts at PARTICIPANT, so a write through
        // roleState is seen through role.
        val state = MutableLiveData(ProfileRole.PARTICIPANT)
        this.roleState = state
        this.role = state
        // canProceed is derived from role, so it follows every role change.
        this.canProceed = this.role.map { it != null }
    }

    /** The role shown as chosen. */
    val userRole: LiveData<ProfileRole> get() = role

    /** Whether the step may go on (a role is chosen). */
    val isNextEnabled: LiveData<Boolean> get() = canProceed

    /** The user's answer: its role becomes the chosen one, and the choice is reported. */
    fun setRole(option: ShareProfileOption) {
        roleState.value = option.role
        repository.trackRoleSelected(option.role)
    }
}
