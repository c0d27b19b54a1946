package models

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * Opening the notification does nothing beyond opening the app.
 */
@Parcelize
data object NoAction : NotificationAction
