package navdirections

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Actions of the event profile screen.
 */
class EventProfileDirections private constructor() {

    private data class ToParticipant(
        val participantId: Long,
        val transitionName: String?,
        val raceId: Long,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.to_participant

        override val arguments: Bundle
            get() = Bundle().apply {
                putLong("participantId", participantId)
                putString("transitionName", transitionName)
                putLong("raceId", raceId)
            }
    }

    companion object {
        /**
         * Opens the participant detail sheet. [defaults] has one bit per argument, in order, for the
         * arguments that keep their default: 2 transitionName (null), 4 raceId (-1, which has no
         * value of its own here). participantId has no default and is always taken.
         */
        fun toParticipant(defaults: Int, participantId: Long, transitionName: String?): NavDirections =
            ToParticipant(
                participantId = participantId,
                transitionName = if (defaults and 2 != 0) null else transitionName,
                raceId = -1L,
            )
    }
}
