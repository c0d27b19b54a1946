package app.event.display

import nu.veldezo.event_core.data.model.Race

/**
 * A race in a horizontal race picker; selected marks the race currently chosen.
 */
data class RaceWrapper(
    val race: Race,
    val selected: Boolean,
)
