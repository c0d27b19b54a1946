package overlay

import android.os.Handler
import android.os.Looper
import app.event.display.RaceHighlight
import app.event.display.StartRacePreviewAction
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

/**
 * Draws a race preview on [map] (the race's route and a marker per highlight) and tours it: the
 * camera frames the route while the race is in the ticker, then visits each highlight in course
 * order with that highlight in the ticker, one step every [STEP_MILLIS]. The tour stops when the
 * user moves the map. [onVisibleBoundsChanged] gets the part of the map in view each time the
 * camera comes to rest, [onHighlightsChanged] the highlights of each preview drawn.
 */
class TickerOverlay(
    private val map: GoogleMap,
    private val openRaceTicker: (Long) -> Unit,
    private val openHighlightTicker: (RaceHighlight, Long) -> Unit,
    private val onVisibleBoundsChanged: (LatLngBounds) -> Unit,
    private val onHighlightsChanged: (List<RaceHighlight>) -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var shown: StartRacePreviewAction? = null
    private var tour: List<RaceHighlight> = emptyList()

    init {
        map.setOnCameraIdleListener {
            onVisibleBoundsChanged(map.projection.visibleRegion.latLngBounds)
        }
        map.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                handler.removeCallbacksAndMessages(null)
            }
        }
    }

    /**
     * Shows [action]'s race preview in place of the one shown; the same preview again is left as it
     * is, and null (or a preview without highlights) clears the map.
     */
    fun update(action: StartRacePreviewAction?) {
        if (action == shown) return
        shown = action
        handler.removeCallbacksAndMessages(null)
        map.clear()

        val raceHighlights = action?.raceHighlights
        if (raceHighlights == null) {
            tour = emptyList()
            onHighlightsChanged(emptyList())
            return
        }
        val race = raceHighlights.race
        val path = race.coordinates()
        if (path.isNotEmpty()) {
            map.addPolyline(PolylineOptions().addAll(path).color(race.routeColor()).width(ROUTE_WIDTH))
        }
        tour = raceHighlights.highlights.filter { it.coordinate != null }
        for (highlight in tour) {
            map.addMarker(MarkerOptions().position(highlight.coordinate!!).title(highlight.name).snippet(highlight.subtitle))
        }
        onHighlightsChanged(raceHighlights.highlights)

        frame(path + tour.map { it.coordinate!! })
        openRaceTicker(STEP_MILLIS)
        showHighlight(0)
    }

    /** Moves the camera over [points]; nothing moves without points. */
    private fun frame(points: List<LatLng>) {
        if (points.isEmpty()) return
        val bounds = LatLngBounds.Builder().apply { points.forEach { include(it) } }.build()
        try {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING))
        } catch (e: IllegalStateException) {
            // The map has no size yet (its view is not laid out): centre on the points instead.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, ROUTE_ZOOM))
        }
    }

    /** After a step, shows the highlight at [index] of the tour and schedules the next one. */
    private fun showHighlight(index: Int) {
        val highlight = tour.getOrNull(index) ?: return
        handler.postDelayed({
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(highlight.coordinate!!, HIGHLIGHT_ZOOM))
            openHighlightTicker(highlight, STEP_MILLIS)
            showHighlight(index + 1)
        }, STEP_MILLIS)
    }

    companion object {
        const val STEP_MILLIS = 5000L
        private const val ROUTE_WIDTH = 8f
        private const val BOUNDS_PADDING = 100
        private const val ROUTE_ZOOM = 12f
        private const val HIGHLIGHT_ZOOM = 15f
    }
}
