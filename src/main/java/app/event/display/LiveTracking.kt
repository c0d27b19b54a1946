package app.event.display

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * Wrapper class to open live tracking view for a specific participant
 */
@Parcelize
data class LiveTracking(
    val participantId: Long,
    val raceId: Long,
) : NotificationAction
