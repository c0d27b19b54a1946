package app.race.detail

import app.event.display.ParticipantPosition
import com.patrykandpatrick.vico.core.cartesian.marker.LineCartesianLayerMarkerTarget
import kotlin.math.abs
import nu.veldezo.event_core.data.model.Participant
import qa.b_2
import qa.f_2

class MarkerSelectionListener(
    private val onSelect: ((Participant?) -> Unit)?,
    items: List<ParticipantPosition>,
    altitudeTimes: ArrayList<Double>,
) : b_2 {

    private val items = items
    private val altitudeTimes = altitudeTimes

    /**
     * Only b reacts to markers; a and c do nothing.
     */
    override fun a(marker: f_2, point: List<*>) {}

    override fun b(marker: f_2, point: List<*>) {
        val seconds = (point[0] as LineCartesianLayerMarkerTarget).x

        onSelect ?: return

        // Every item within 150 of the touched x is reported, so onSelect can fire several times
        // or not at all.
        items.forEach { modelItem ->
            // Snap the position to the closest x value of the chart
            val closestX = altitudeTimes.minByOrNull { abs(it - modelItem.time) } ?: modelItem.time

            // Select an item when it's close enough
            if (abs(closestX - seconds) < 150.0) {
                onSelect(modelItem.participant)
            }
        }
    }

    override fun c(marker: f_2) {}
}
