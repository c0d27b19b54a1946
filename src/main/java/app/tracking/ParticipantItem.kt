/*
 * Elevation component wrapping a single participant's passing information.
 */
package app.tracking

data class ParticipantItem(
    val data: ParticipantPassingInfo
) : ElevationComponent()
