package participantdetail

import android.view.View
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

/**
 * The participant sheet's profile state button: a tap follows the participant, or stops following
 * it (the sheet's followParticipant).
 */
class ProfileStateClickListener(
    private val fragment: ParticipantDetailBottomSheetFragment,
    private val participant: Participant,
) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.followParticipant(participant)
    }
}
