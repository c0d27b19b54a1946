package models

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * Opens the home screen.
 */
@Parcelize
data object OpenHome : NotificationAction
