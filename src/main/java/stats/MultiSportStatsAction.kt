package stats

import app.event.display.ParticipantMellaRelStats
import nu.veldezo.event_core.data.model.MellaRelStatsItem
import nu.veldezo.event_core.data.model.Participant

/** What the participant's multi-sport stats list is told. */
sealed class MultiSportStatsAction {
    /** The participant changed (its race state decides whether durations keep running). */
    data class Update(val participant: Participant?) : MultiSportStatsAction()

    /** The participant's stored multi-sport stats. */
    data class AddStats(val stats: ParticipantMellaRelStats?) : MultiSportStatsAction()

    /** The legs to show, in the order they started. */
    data class AddDisplayItems(val items: List<MellaRelStatsItem>) : MultiSportStatsAction()
}
