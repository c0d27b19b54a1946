/*
 * Pairs a preset with whether it is the one currently chosen.
 */
package app.eventfilter

import nu.veldezo.event_core.data.model.EventFilterPreset

data class SelectableEventFilterPreset(
    val preset: EventFilterPreset,
    val isSelected: Boolean
)
