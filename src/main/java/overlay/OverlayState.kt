package overlay

import nu.veldezo.event_core.data.model.Poi

/**
 * What the map overlay shows: whether the race is live, the timing loops' colours and the selected
 * point of interest (none when null).
 */
data class OverlayState(
    val isLive: Boolean,
    val timingLoopColours: List<*>,
    val selectedPoi: Poi?,
)
