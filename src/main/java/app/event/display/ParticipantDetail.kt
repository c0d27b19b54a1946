package app.event.display

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * Wrapper class to open the detail view for a specific participant
 */
@Parcelize
data class ParticipantDetail(
    val participantId: Long,
) : NotificationAction
