package models

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * The official results of the event are out.
 */
@Parcelize
data object OfficialResults : NotificationAction
