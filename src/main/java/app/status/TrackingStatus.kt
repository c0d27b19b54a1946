package app.status

import androidx.annotation.ColorRes

/**
 * The live tracking state of a participant, with the colour it is shown in. The states are in
 * app.event.display: TrackingActive, TrackingPaused, TrackingNone and StatusAlert.
 */
abstract class TrackingStatus(@ColorRes val colorRes: Int)
