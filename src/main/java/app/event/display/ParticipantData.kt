/*
 * Bundles a participant, its series color and all its splits as a list.
 */
package app.event.display

import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.SplitX

data class ParticipantData(
    val participant: Participant,
    val seriesColor: Int,
    val splitData: List<SplitX>,
)
