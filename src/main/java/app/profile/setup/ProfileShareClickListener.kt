/*
 * Handles clicks on the share-profile step. Case 0 builds a ProfileShareRequest from the current
 * profile's participant id and passes it, with the activity, to another call. Any other index
 * navigates with action_close_profile_setup.
 */
package app.profile.setup

import android.view.View
import androidx.navigation.fragment.findNavController
import app.event.display.ProfileShareRequest
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupShareProfileFragment

class ProfileShareClickListener(
    private val fragment: ProfileSetupShareProfileFragment,
    private val caseIndex: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.caseIndex) {
            0 -> {
                // Case 0 does nothing unless the profile exists, isParticipant() returns true and
                // participant is non-null; shareViewModel must be a ProfileSetupViewModel or the
                // cast throws.
                val profile = (this.fragment.shareViewModel as ProfileSetupViewModel).profile.value as Profile?
                if (profile?.isParticipant() == true) {
                    val participant = profile.participant
                    if (participant != null) {
                        val shareRequest =
                            ProfileShareRequest(
                                2,
                                participant.id,
                            )
                        androidx.camera.core.c_2.P(fragment.requireActivity(), shareRequest)
                    }
                }
            }

            else ->
                fragment.findNavController().navigate(R.id.action_close_profile_setup)
        }
    }
}
