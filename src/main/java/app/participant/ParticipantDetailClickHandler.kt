/*
 * Handles clicks on the participant detail sheet, and the action code given at construction
 * decides what a click does.
 */
package app.participant

import android.view.View
import androidx.camera.core.c_2
import androidx.lifecycle.viewModelScope
import app.analytics.ParticipantEventParams
import app.event.display.ProfileShareRequest as ShareLink
import com.google.android.gms.measurement.internal.C1_2
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment
import kotlinx.coroutines.launch

class ParticipantDetailClickHandler(
    private val fragment: ParticipantDetailBottomSheetFragment,
    private val clickAction: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val viewModel = fragment.viewModel
        when(clickAction) {
            0 -> {
                // Code 0 runs the profile check on the view model's scope, so the check is tied to
                // the view model rather than to the clicked view.
                viewModel.viewModelScope.launch { viewModel.checkProfile() }
            }
            else -> {
                val participantId = fragment.args.participantId
                viewModel.roleSelectionTracker.sender.send(C1_2("participant_detail_click_share_profile", ParticipantEventParams(participantId)))
                c_2.P(
                    fragment.requireActivity(),
                    ShareLink(2, fragment.args.participantId)
                )
            }
        }
    }
}
