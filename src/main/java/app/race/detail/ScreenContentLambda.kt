package app.race.detail

import app.event.display.ParticipantPosition
import kotlin.math.abs
import la.b_2
import qa.f_2
import ta.g_2

/**
 * Places each participant's marker at the chart x value closest to the participant's position.
 */
fun placeParticipantMarkers(
    positions: List<ParticipantPosition>,
    xValues: ArrayList<Double>,
    markers: ArrayList<f_2>,
): b_2.(g_2) -> Unit = { _ ->
    positions.mapIndexed { index, position ->
        val closestX = xValues.minByOrNull { abs(it - position.time) } ?: position.time
        // markers needs an entry for every position. If xValues is empty, the raw time is used.
        a(markers[index], closestX)
    }
}
