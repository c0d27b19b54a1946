package app.map

import app.tracking.RaceTrackingViewModel
import nu.veldezo.event_core.data.model.Participant

/**
 * Actions of the race map's view model on a value it waited for. kind 2: the race's followed
 * participants arrived; with none selected yet (and auto-selection on) the first is selected.
 */
class TrackingMapAction(
    private val kind: Int,
    private val viewModel: RaceTrackingViewModel,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            2 -> {
                val participants = (value as? List<*>)?.filterIsInstance<Participant>().orEmpty()
                val first = participants.firstOrNull() ?: return
                if (viewModel.autoSelect && viewModel.selectedParticipantId.value == null) {
                    viewModel.setParticipant(first.id)
                }
            }
            else -> Unit
        }
    }
}
