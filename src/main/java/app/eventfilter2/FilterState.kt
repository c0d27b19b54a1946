package app.eventfilter2

import app.event.display.EventFilter
import nu.veldezo.event_core.data.model.EventFilterPreset

/** The filter sheet's state: the presets offered, the one chosen, and the filter stored now. */
data class FilterState(
    val presets: List<EventFilterPreset>,
    val selectedPreset: EventFilterPreset?,
    val activeFilter: EventFilter?,
)
