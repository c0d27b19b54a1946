/*
 * Pairs a participant id with its splits, held as an untyped list.
 */
package app.event.display

data class ParticipantSplits(
    val participantId: Long,
    val splits: List<Any?>,
)
