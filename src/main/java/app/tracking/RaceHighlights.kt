package app.tracking

import app.event.display.RaceHighlight
import nu.veldezo.event_core.data.model.Race

/**
 * A race with the highlights along its course (its timing points and points of interest, in
 * course order), as a race preview shows them on the map.
 */
data class RaceHighlights(
    val race: Race,
    val highlights: List<RaceHighlight>,
) {
    /** Same as [highlights]: the points the preview tours. */
    val points: List<RaceHighlight>
        get() = highlights
}
