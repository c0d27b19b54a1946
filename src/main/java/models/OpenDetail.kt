package models

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * Opens the detail screen of an item, within its parent when it has one.
 */
@Parcelize
data class OpenDetail(val id: Long, val parentId: Long?) : NotificationAction
