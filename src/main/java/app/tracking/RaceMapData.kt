package app.tracking

import app.event.display.RaceHighlight
import nu.veldezo.event_core.data.model.Race

/** A race as its map draws it: the race with the highlights along its course. */
data class RaceMapData(
    val race: Race,
    val highlights: List<RaceHighlight>,
)
