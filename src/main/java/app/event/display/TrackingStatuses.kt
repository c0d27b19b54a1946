package app.event.display

import app.status.TrackingStatus
import events.tracx.jungfraumarathon.R

/**
 * The participant is tracked live and its position is being updated.
 */
data object TrackingActive : TrackingStatus(R.color.gps_enabled)

/**
 * The participant's live tracking is paused.
 */
data object TrackingPaused : TrackingStatus(R.color.gps_outdated)

/**
 * The participant is not tracked live.
 */
data object TrackingNone : TrackingStatus(R.color.gps_disabled)

/**
 * Something about the participant's tracking needs attention; a banner shows it at once.
 */
data object StatusAlert : TrackingStatus(R.color.gps_disabled)
