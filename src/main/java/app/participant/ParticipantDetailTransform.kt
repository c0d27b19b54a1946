package app.participant

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import app.livedata.Quadruple
import app.tracking.ParticipantPassingInfo
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile

/**
 * The participant detail view model's transforms, chosen by [kind]:
 * - 0: the participant's name, again every second;
 * - 1: the time left until the participant's start, every second until it starts;
 * - 2: whether the user follows the participant;
 * - 3: the participant's live state from its live passings: its stats and the distance of the
 *   last timing loop it passed (null without a participant);
 * - 4: whether the participant is the user's own (linked to the stored profile);
 * - 5: the participant's splits.
 */
class ParticipantDetailTransform<in X, out Y>(
    private val viewModel: ParticipantDetailViewModel,
    private val kind: Int,
) : (X) -> Y {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: X): Y = when (kind) {
        0 -> liveData<String?> { nameEmitter(viewModel) } as Y
        1 -> liveData { countdownEmitter(viewModel) } as Y
        2 -> MutableLiveData((p1 as Participant?)?.isFollowing == true) as LiveData<Boolean> as Y
        3 -> {
            val (passings, participant) = p1 as Quadruple<List<LivePassing>?, Participant?, Boolean?, Any?>
            participant?.let { liveState(it, passings.orEmpty()) } as Y
        }
        4 -> {
            val (profile, participant) = p1 as Pair<Profile?, Participant?>
            (participant != null && profile?.participant?.id == participant.id) as Y
        }
        else -> (p1 as Participant?)?.splits.orEmpty() as Y
    }

    /**
     * The participant as its last live passing has it: at that timing loop's distance, waiting
     * there while the loop holds estimates back; at the start without passings.
     */
    private fun liveState(participant: Participant, passings: List<LivePassing>): ParticipantPassingInfo {
        val last = passings.filter { it.participant.id == participant.id }.maxByOrNull { it.timestamp.toInstant() }
        val loop = last?.timingLoop
        val race = viewModel.raceLiveData.value ?: participant.race
        return ParticipantPassingInfo(
            participant.copy(race = race),
            participant.stats(),
            loop?.blocksEstimate == true,
            loop?.distance ?: 0.0,
        )
    }
}
