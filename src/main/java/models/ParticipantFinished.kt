package models

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * A followed participant has finished.
 */
@Parcelize
data class ParticipantFinished(val participantId: Long) : NotificationAction
