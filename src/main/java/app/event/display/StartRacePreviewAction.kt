/*
 * UI action that starts a race preview, carrying race highlights that may be null.
 */
package app.event.display

import app.tracking.RaceHighlights

data class StartRacePreviewAction(val raceHighlights: RaceHighlights?) : UiAction()
