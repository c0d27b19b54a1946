/*
 * Reports which participants sit near the marker as it moves across the chart. On each update,
 * every participant's position is snapped to the nearest chart x. onSelect is called for each one
 * within 150 x units; shown and hidden events do nothing.
 */
package app.race.detail

import app.event.display.ParticipantPosition
import com.patrykandpatrick.vico.core.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.core.cartesian.marker.CartesianMarkerVisibilityListener
import com.patrykandpatrick.vico.core.cartesian.marker.LineCartesianLayerMarkerTarget
import kotlin.math.abs

class MarkerSelectionListener(
    private val onSelect: ((ParticipantPosition) -> Unit)?,
    items: List<ParticipantPosition>,
    altitudeTimes: ArrayList<Double>,
) : CartesianMarkerVisibilityListener {

    private val items = items
    private val altitudeTimes = altitudeTimes

    override fun onShown(marker: CartesianMarker, point: List<CartesianMarker.Target>) {}

    override fun onUpdated(marker: CartesianMarker, point: List<CartesianMarker.Target>) {
        val seconds = (point[0] as LineCartesianLayerMarkerTarget).x

        // Without a callback nothing more is done, but the cast above has already run.
        onSelect ?: return

        items.forEach { modelItem ->
            // Snap the position to the closest x value of the chart
            val closestX = altitudeTimes.minByOrNull { abs(it - modelItem.position) } ?: modelItem.position

            // Select an item when it's close enough
            if (abs(closestX - seconds) < 150.0) {
                // Several participants can be selected in one update, in list order: with the
                // marker at 1000, a snapped x of 900 is selected but 850 is not.
                onSelect(modelItem)
            }
        }
    }

    override fun onHidden(marker: CartesianMarker) {}
}
