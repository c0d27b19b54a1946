package app.compare

import android.widget.TextView
import androidx.core.view.isVisible
import nu.veldezo.event_core.data.model.Participant

/**
 * Sets up the during-race page's unlock message (kind 4, the only one called): shown while the
 * participant can't be followed on the map, as the disabled show-on-map button above it.
 */
class ParticipantFilter(
    private val participant: Participant,
    private val kind: Int,
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        view.isVisible = !participant.isTrackable
    }
}
