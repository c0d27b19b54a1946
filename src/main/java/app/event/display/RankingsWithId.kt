package app.event.display

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * Wrapper class to open rankings view for a specific ranking with a specific race id
 */
@Parcelize
data class RankingsWithId(
    val rankingId: Long,
    val raceId: Long?,
) : NotificationAction
