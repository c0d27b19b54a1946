/*
 * Builds the navigation actions that leave the after-race participant detail screen. The action to
 * the finished dialog carries the participant's id in its argument bundle; the other two carry no
 * arguments.
 */
package nu.veldezo.event_core.feature.participant_detail.after

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Actions of the participant detail screen after the race.
 */
class ParticipantDetailAfterFragmentDirections private constructor() {

    /**
     * A data class, so two directions with the same participantId are equal; callers only get it
     * as plain NavDirections through the factory below.
     */
    private data class ActionParticipantDetailAfterFragmentToParticipantFinishedDialogFragment(
        val participantId: Long,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_participantDetailAfterFragment_to_participantFinishedDialogFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                // Each read builds a new bundle, and this key must match the argument name the
                // finished-dialog destination reads.
                putLong("participantId", participantId)
            }
    }

    companion object {
        fun actionParticipantDetailAfterFragmentToParticipantFinishedDialogFragment(participantId: Long): NavDirections =
            ActionParticipantDetailAfterFragmentToParticipantFinishedDialogFragment(participantId)

        fun actionParticipantDetailFragmentAfterToAuthenticateFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_participantDetailFragmentAfter_to_authenticateFragment)

        fun actionParticipantDetailAfterFragmentToAdditionalInformationFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_participantDetailAfterFragment_to_additionalInformationFragment)
    }
}
