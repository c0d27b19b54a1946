package models

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * Opens the user's profile.
 */
@Parcelize
data object OpenProfile : NotificationAction
