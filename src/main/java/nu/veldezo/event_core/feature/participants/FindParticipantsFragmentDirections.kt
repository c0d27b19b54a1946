package nu.veldezo.event_core.feature.participants

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Participant

/**
 * Actions of the find-participants screen.
 */
class FindParticipantsFragmentDirections private constructor() {

    /**
     * [participants] is the list the participant was picked from. Participant is not Parcelable,
     * so the list cannot travel in the arguments; the sheet loads the participant by its id.
     */
    private data class ActionParticipantDetail(
        val participantId: Long,
        val participants: Array<Participant>?,
        val transitionName: String?,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_participant_detail

        override val arguments: Bundle
            get() = Bundle().apply {
                putLong("participantId", participantId)
                putString("transitionName", transitionName)
            }

        override fun equals(other: Any?): Boolean =
            other is ActionParticipantDetail && participantId == other.participantId &&
                participants.contentEquals(other.participants) && transitionName == other.transitionName

        override fun hashCode(): Int =
            (participantId.hashCode() * 31 + participants.contentHashCode()) * 31 + transitionName.hashCode()
    }

    companion object {
        /** Opens the detail sheet of a participant picked from [participants]. */
        fun actionParticipantDetail(
            participantId: Long,
            participants: Array<Participant>? = null,
            transitionName: String? = null,
        ): NavDirections = ActionParticipantDetail(participantId, participants, transitionName)
    }
}
