package app.event.display

import nu.veldezo.event_core.data.model.Poi

/**
 * The points of interest a map shows: with showAll off only the selected one is visible, and
 * selected is null while none is selected.
 */
data class PoiUiState(
    val showAll: Boolean,
    val pois: List<Poi>,
    val selected: Poi?,
)
