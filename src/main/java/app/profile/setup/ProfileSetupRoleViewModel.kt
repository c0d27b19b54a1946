package app.profile.setup

import app.util.common.BaseViewModel
import app.chart.RoleSelectionTracker
import app.mapping.ParticipantRoleMapper
import nu.veldezo.event_core.data.model.ProfileRole

class ProfileSetupRoleViewModel(
    val repository: RoleSelectionTracker,
) : BaseViewModel() {
    val roleState: androidx.lifecycle.Z_2<ProfileRole>
    val role: androidx.lifecycle.Z_2<ProfileRole>
    val canProceed: androidx.lifecycle.Y_2<*>

    init {
        // roleState and role are one object that starts at PARTICIPANT, so a write through
        // roleState is seen through role.
        val state = androidx.lifecycle.Z_2(ProfileRole.PARTICIPANT)
        this.roleState = state
        this.role = state
        // canProceed is derived from role, so it follows every role change.
        this.canProceed = androidx.lifecycle.t0_2.n(this.role, ParticipantRoleMapper(11))
    }
}
