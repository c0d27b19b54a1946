package app.profile.setup

import android.view.View
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupRoleFragment

/**
 * One listener class serves several views, and index picks the action. 0, 1 and 2 select
 * PARTICIPANT, SUPPORTER and VOLUNTEER, and any other index records skip state.
 */
class ProfileRoleClickListener(
    private val fragment: ProfileSetupRoleFragment,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // For a role pick, roleState is updated first and then the same role goes to
        // repository.trackRoleSelected. For any other index, setHasSkipped is true unless role, which
        // shares its object with roleState, is PARTICIPANT.
        when (index) {
            0 -> {
                val viewModel = fragment.viewModel
                val role = ProfileRole.PARTICIPANT
                viewModel.roleState.value = role
                viewModel.repository.trackRoleSelected(role)
            }

            1 -> {
                val viewModel = fragment.viewModel
                val role = ProfileRole.SUPPORTER
                viewModel.roleState.value = role
                viewModel.repository.trackRoleSelected(role)
            }

            2 -> {
                val viewModel = fragment.viewModel
                val role = ProfileRole.VOLUNTEER
                viewModel.roleState.value = role
                viewModel.repository.trackRoleSelected(role)
            }

            else -> fragment.setupViewModel.setHasSkipped(fragment.viewModel.role.value != ProfileRole.PARTICIPANT)
        }
    }
}
