/*
 * Turns the race map's observed values and callbacks into view and map changes. Each instance is
 * one function that switches on the kind it was built with, and it casts the untyped value to what
 * that kind expects. Drawn markers and route lines are kept in the ViewModel's markerCache, and
 * each redraw removes the cached ones before adding new ones, so shapes never pile up. Once kind 1
 * has nulled fragment.map, map drawing and camera moves are skipped, while the view updates still
 * run.
 */
package trackingmap

import android.content.res.ColorStateList
import android.view.WindowManager
import androidx.core.view.isVisible
import app.event.display.PoiUiState
import app.session.Clock as ThemeColors
import app.tracking.ActiveTrackingState
import app.tracking.FinishedState
import app.tracking.Paused
import app.tracking.ShowService
import app.tracking.StartedState
import app.tracking.TimerState
import app.tracking.TrackingEvent
import app.tracking.TrackingState
import app.dialog.ParticipantShareLoader
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import events.tracx.jungfraumarathon.R
import extensions.resolveColorAttribute
import mapper.LiveDataMapper
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment
import nu.veldezo.event_core.gps_tracking.GpsTrackingService

/**
 * The race map's handlers, by kind: 0 the highlight tour started or ended; 1 the view is destroyed
 * (screen no longer kept on, sheet callback and map dropped); 2 the points of interest; 3 the
 * race's routes; 4 the own tracking state; 5 the own tracking events; 6 whether the phone tracks
 * while a race is shown; 7 the own tracking timer; 8 the camera view mode.
 */
class TrackingMapHandler(
    private val fragment: TrackingMapFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    /**
     * The casts are unchecked, so a value of another type than the kind expects throws
     * ClassCastException, for example a value that is not a Pair for kind 6. A kind outside 0 to 8
     * matches no branch and does nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // Only a value equal to true shows the stop icon; false, null or any other value shows
            // play.
            0 -> fragment.binding.racePreview.setImageResource(
                if (value == true) R.drawable.ic_stop_circle_outline else R.drawable.ic_play_circle_outline
            )
            // The callback is removed before the behaviour is nulled, since afterwards it could no
            // longer be reached.
            1 -> {
                fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                fragment.bottomSheetBehavior?.removeBottomSheetCallback(fragment.bottomSheetCallback)
                fragment.bottomSheetBehavior = null
                fragment.map = null
            }
            // A null state returns at once and leaves the current markers and sheet as they are.
            2 -> showPois(value as PoiUiState? ?: return)
            // A null list becomes empty, which still clears the drawn lines. Entries of a route
            // that are not LatLng are dropped, and a route that is not a List throws.
            3 -> showRoutes((value as List<*>?).orEmpty().map { (it as List<*>).filterIsInstance<LatLng>() })
            4 -> showTrackingState(value as TrackingState?)
            5 -> when (value) {
                TrackingEvent.StartGpsService -> GpsTrackingService.start(fragment.requireContext())
                is TrackingEvent.Failed -> fragment.showNetworkError()
            }
            6 -> {
                // Each part is compared with true, so a null part counts as false.
                val (tracking, raceSelected) = value as Pair<*, *>
                val binding = fragment.binding
                binding.locationButton.imageTintList = if (tracking == true) {
                    ThemeColors.primaryTint()
                } else {
                    ColorStateList.valueOf(fragment.requireContext().resolveColorAttribute(R.attr.colorOnBackground))
                }
                // Kind 4 also sets this view's visibility, so whichever of the two runs last
                // decides it.
                binding.gpsTrackingContent.isVisible = tracking == true && raceSelected == true
            }
            7 -> showTimer(value as TimerState?)
            // Other view modes, or no selected race, leave the camera where it is.
            8 -> if (value == MapViewMode.TOP_DOWN) {
                (fragment.raceViewModel.selectedRace.value)?.let { fitCourse(it) }
            }
        }
    }

    /**
     * Selection is matched by position, so every point that shares the selected point's position
     * is drawn as selected: above the rest at the highest zIndex, and visible even when showAll is
     * false. Each marker is tagged with its Poi so that a marker tap can select it.
     */
    private fun showPois(state: PoiUiState) {
        val map = fragment.map
        val cache = fragment.raceViewModel.markerCache
        @Suppress("UNCHECKED_CAST")
        (cache.remove(POI_MARKERS) as List<Marker>?)?.forEach { it.remove() }
        val binding = fragment.binding
        binding.showPoiButton.imageTintList = if (state.showAll) {
            ThemeColors.primaryTint()
        } else {
            ColorStateList.valueOf(fragment.requireContext().resolveColorAttribute(R.attr.colorOnBackground))
        }
        if (map != null) {
            val markers = state.pois.mapNotNull { poi ->
                val selected = poi.position() == state.selected?.position()
                map.addMarker(
                    MarkerOptions()
                        .position(poi.position())
                        .zIndex(if (selected) Float.MAX_VALUE else 600f)
                        .icon(ParticipantShareLoader.markerIcon(fragment.requireContext(), poi, selected))
                        .anchor(0.5f, 1f)
                        .visible(state.showAll || selected)
                )?.also { it.tag = poi }
            }
            // The list is stored only when there is a map. Without one, the old markers were
            // already removed, so the cache entry stays empty.
            cache[POI_MARKERS] = markers
        }
        val selected = state.selected
        if (selected == null) {
            fragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            showPoiSheet(selected)
        }
    }

    /**
     * Fills the point's sheet and expands it; the distance and subtitle rows are hidden when their
     * text is empty.
     */
    private fun showPoiSheet(poi: Poi) {
        val sheet = fragment.binding.poiBottomSheet
        val context = fragment.requireContext()
        sheet.tvTitle.text = poi.name
        val position = poi.distanceText(context)
        sheet.tvPosition.text = position
        sheet.tvPosition.isVisible = position.isNotEmpty()
        sheet.tvGender.text = poi.subtitle
        sheet.tvGender.isVisible = poi.subtitle.isNotEmpty()
        fragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Lines take the selected race's route colour, or the theme's primary colour when no race is
     * selected. Routes of fewer than two points are skipped, since one point draws no line, and
     * lines the map fails to add are left out of the cache.
     */
    private fun showRoutes(routes: List<List<LatLng>>) {
        val cache = fragment.raceViewModel.markerCache
        @Suppress("UNCHECKED_CAST")
        (cache.remove(ROUTE_LINES) as List<Polyline>?)?.forEach { it.remove() }
        val map = fragment.map ?: return
        val color = (fragment.raceViewModel.selectedRace.value)?.routeColor() ?: ThemeColors.primaryColor()
        cache[ROUTE_LINES] = routes.filter { it.size > 1 }.mapNotNull { route ->
            map.addPolyline(PolylineOptions().addAll(route).color(color).width(ROUTE_WIDTH).zIndex(100f))
        }
    }

    /**
     * A null state hides every control. An ActiveTrackingState shows the tracking content and
     * exactly one of the GPS enabled and disabled groups. The pause group shows for an active
     * state that is not Paused, and the resume group for Paused. The enable-GPS button shows only
     * for a non-null, non-active state that asks for it.
     */
    private fun showTrackingState(state: TrackingState?) {
        val binding = fragment.binding
        val active = state is ActiveTrackingState
        binding.gpsTrackingContent.isVisible = active
        binding.enableGpsButton.isVisible = state != null && !active && state.isShowingGpsButton
        binding.pauseGroup.isVisible = active && state !is Paused
        binding.resumeGroup.isVisible = state is Paused
        binding.gpsEnabledGroup.isVisible = active && state?.gpsEnabled == true
        binding.gpsDisabledGroup.isVisible = active && state?.gpsEnabled != true
        binding.findParticipantsButton.isVisible = state?.displayParticipant == true
    }

    /**
     * A null state hides the timer and status line without clearing their text. A countdown is
     * shown with its subtitle; a started or finished state shows its timer text and the
     * participant's name.
     */
    private fun showTimer(state: TimerState?) {
        val binding = fragment.binding
        binding.timer.isVisible = state != null
        binding.statusLine.isVisible = state != null
        when (state) {
            is ShowService -> {
                binding.timer.text = LiveDataMapper.formatTimer(state.countdown)
                binding.statusLine.text = fragment.getString(R.string.gps_tracking_countdown_subtitle)
            }
            is StartedState -> {
                binding.timer.text = state.timerText
                binding.statusLine.text = state.stats.participant.displayName()
            }
            is FinishedState -> {
                binding.timer.text = state.timerText
                binding.statusLine.text = state.stats.participant.displayName()
            }
            null -> Unit
        }
    }

    /**
     * Returns early on an empty course because LatLngBounds.Builder.build throws when no point was
     * included. Otherwise the camera animates over 500 ms to fit all points with 100 px of
     * padding.
     */
    private fun fitCourse(race: Race) {
        val points = race.coordinates()
        val map = fragment.map ?: return
        if (points.isEmpty()) return
        val bounds = LatLngBounds.Builder().apply { points.forEach { include(it) } }.build()
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100), 500, null)
    }

    companion object {
        /**
         * These are keys of the one shared markerCache, so they must differ, or routes and points
         * of interest would remove each other's shapes.
         */
        const val POI_MARKERS = "poi_markers"
        const val ROUTE_LINES = "route_lines"
        const val ROUTE_WIDTH = 12f
    }
}
