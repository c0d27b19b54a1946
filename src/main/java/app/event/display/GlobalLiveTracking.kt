package app.event.display

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * Wrapper class to open global live tracking of all participants
 */
@Parcelize
data object GlobalLiveTracking : NotificationAction
