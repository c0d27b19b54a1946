package shareresult

import nu.veldezo.event_core.data.model.Participant

/**
 * What the share-result cards show: the participant's result at the event named [eventName].
 */
data class ShareResultState(
    val eventName: String,
    val participant: Participant,
)
