package actions

import nu.veldezo.event_core.data.model.Participant

/**
 * What a participant row's follow button does with its participant.
 */
fun interface FollowAction {
    operator fun invoke(participant: Participant)
}
