/*
 * Pairs a participant id with an untyped list of stats.
 */
package app.event.display

data class ParticipantMellaRelStats(
    val participantId:Long,
    val stats: List<Any?>,
)
