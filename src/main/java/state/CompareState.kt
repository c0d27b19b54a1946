package state

import nu.veldezo.event_core.data.model.Participant

/**
 * The compare screen's participant: [participant] as stored (null until it is) and its race [time]
 * (h:mm:ss; it runs on while the participant races).
 */
data class CompareState(
    val participant: Participant? = null,
    val time: String = "",
)
