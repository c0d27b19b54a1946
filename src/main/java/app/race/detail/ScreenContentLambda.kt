/*
 * Returns the chart's persistent-marker callback, which ignores the extras it is given; when
 * xValues is empty, each marker keeps its raw position.
 */
package app.race.detail

import app.event.display.ParticipantPosition
import kotlin.math.abs
import com.patrykandpatrick.vico.core.cartesian.CartesianChart
import com.patrykandpatrick.vico.core.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.core.common.data.ExtraStore

/**
 * Places each participant's marker at the chart x value closest to the participant's position.
 */
fun placeParticipantMarkers(
    positions: List<ParticipantPosition>,
    xValues: ArrayList<Double>,
    markers: ArrayList<CartesianMarker>,
): CartesianChart.PersistentMarkerScope.(ExtraStore) -> Unit = { _ ->
    positions.mapIndexed { index, position ->
        val closestX = xValues.minByOrNull { abs(it - position.position) } ?: position.position
        // The i-th position moves the i-th marker, so markers must be at least as long: with
        // xValues 0, 60, 120, position 100 lands at 120.
        markers[index].at(closestX)
    }
}
