package app.participant.detail

import android.view.View
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.d_2
import detail.RankingsDestination
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment
import tracking.LiveTrackingDirections

/**
 * The during-race page's buttons: mode 0 (show on map) opens the live tracking map following the
 * participant in its race, mode 1 (ranking) opens the rankings.
 */
class ParticipantClickListener(
    private val fragment: ParticipantDetailDuringFragment,
    private val participant: Participant,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> d_2.q(fragment.findNavController(), LiveTrackingDirections.create(participant.id, participant.raceId))
            else -> d_2.q(fragment.findNavController(), RankingsDestination())
        }
    }
}
