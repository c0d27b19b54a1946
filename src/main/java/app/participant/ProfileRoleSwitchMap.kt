package app.participant

import android.view.View
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

/**
 * The participant sheet's header (name and picture): a tap opens the participant's profile, as
 * the sheet's profile button does.
 */
class ProfileRoleSwitchMap(
    private val participant: Participant,
    private val fragment: ParticipantDetailBottomSheetFragment,
) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.viewModel.openProfileEvent.call()
    }
}
