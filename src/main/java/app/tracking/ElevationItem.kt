/*
 * Elevation component carrying the chart data and the participant positions along it.
 */
package app.tracking

data class ElevationItem(
    val elevationData: List<Any?>,
    val participantPositions: List<ParticipantPassingInfo>
) : ElevationComponent()
