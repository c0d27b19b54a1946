/*
 * Bundles a participant, its series color and at most one split, which may be null.
 */
package app.event.display

import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.SplitX

data class AthleteParticipantData(
    val participant: Participant,
    val seriesColor: Int,
    val splitData: SplitX?,
)
