package models

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * A followed participant has started or passed a timing point in a race.
 */
@Parcelize
data class ParticipantUpdate(val participantId: Long, val raceId: Long) : NotificationAction
