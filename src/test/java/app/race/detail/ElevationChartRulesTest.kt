/*
 * Checks the elevation chart's helpers without Android: the axis range from ChartPaddingProvider,
 * MarkerSelectionListener's picking of a participant from a touched x value, and
 * placeParticipantMarkers' placing of one marker per participant. The helpers take the chart's x
 * points as a list, and each participant is matched to the point nearest its distance. Vico marker
 * and scope interfaces are implemented inline so that calls can be recorded.
 */
package app.race.detail

import app.event.display.ParticipantPosition
import com.patrykandpatrick.vico.core.cartesian.CartesianChart
import com.patrykandpatrick.vico.core.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.core.cartesian.marker.LineCartesianLayerMarkerTarget
import com.patrykandpatrick.vico.core.common.data.ExtraStore
import org.junit.Assert.assertEquals
import org.junit.Test

/** The elevation chart's numbers: its y range and where participants' markers go and are picked. */
class ElevationChartRulesTest {
    private val store = ExtraStore.Empty

    /**
     * Only the id and the course distance vary between positions, and the name is derived from the
     * id.
     */
    private fun position(id: Long, km: Double) = ParticipantPosition(id, null, "P$id", km, 0.0)

    /**
     * The touched target has no points, so only its x value reaches the listener.
     */
    private fun touched(x: Double) = listOf(object : LineCartesianLayerMarkerTarget {
        override val points = emptyList<LineCartesianLayerMarkerTarget.Point>()
        override val x = x
        override val canvasX = 0f
    })

    @Test
    fun theElevationRangeLeavesRoomBelowAndAboveTheProfile() {
        val range = ChartPaddingProvider()
        // By the asserted numbers, a minimum of 110 becomes 100 and -10 becomes -11, a maximum of
        // 900 becomes 925, and the x range passes through unchanged.
        assertEquals(100.0, range.getMinY(110.0, 900.0, store), 1e-9)
        assertEquals(-11.0, range.getMinY(-10.0, 900.0, store), 1e-9)
        assertEquals(925.0, range.getMaxY(110.0, 900.0, store), 1e-9)
        assertEquals(2.0, range.getMinX(2.0, 9.0, store), 0.0)
        assertEquals(9.0, range.getMaxX(2.0, 9.0, store), 0.0)
    }

    @Test
    fun participantsSnapToTheNearestChartPointAndArePickedWithin150() {
        val xs = arrayListOf(0.0, 1200.0, 5000.0)
        val near = position(1, 1000.0)
        val far = position(2, 4700.0)
        val picked = mutableListOf<ParticipantPosition>()
        val listener = MarkerSelectionListener({ picked += it }, listOf(near, far), xs)
        val marker = object : CartesianMarker {}

        // A touch at 1100 lies 100 from near's snapped point 1200, inside 150, so it picks near.
        // The later onShown at 5000 matches far's snapped x exactly but adds nothing to picked.
        listener.onUpdated(marker, touched(1100.0))
        listener.onShown(marker, touched(5000.0))
        assertEquals(listOf(near), picked)

        val placed = mutableListOf<Pair<CartesianMarker, Number>>()
        val scope = object : CartesianChart.PersistentMarkerScope {
            override fun CartesianMarker.at(x: Number) {
                placed += this to x
            }
        }
        val markers = arrayListOf<CartesianMarker>(object : CartesianMarker {}, object : CartesianMarker {})
        // Near at 1000 is placed at 1200 and far at 4700 at 5000, the closest entries of xs, and
        // the markers are used in list order.
        placeParticipantMarkers(listOf(near, far), xs, markers).invoke(scope, store)
        assertEquals(listOf(markers[0] to 1200.0, markers[1] to 5000.0), placed)
    }
}
