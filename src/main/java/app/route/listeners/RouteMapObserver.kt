/*
 * Reacts to values handed to invoke, with the constructor index fixing both the type that value is
 * cast to and the reaction. Index 0 redraws the POI markers and the POI bottom sheet, and index 1
 * resets preview and selection state when it receives false. Index 2 drives the route preview and
 * its play button, indices 3 to 5 move the camera for a location, and index 6 starts a coroutine
 * in the view model's scope. Every branch returns Unit.
 */
package app.route.listeners

import kotlinx.coroutines.launch
import app.dialog.ParticipantShareLoader
import app.event.display.PoiUiState
import app.event.display.StartRacePreviewAction
import app.event.display.StopPreviewAction
import app.event.display.UiAction
import app.navigation.FlagDirections
import app.session.Clock.accentTint
import app.tracking.SwitchClickListener
import app.view.resolveColor
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.measurement.y1_2
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import android.content.res.ColorStateList
import android.location.Location
import android.widget.TextView
import events.tracx.jungfraumarathon.R
import kotlin.math.cos
import kotlin.math.sin
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.feature.route.RouteMapFragment

class RouteMapObserver(
    private val fragment: RouteMapFragment, private val index: Int,
) : Function1<Any?, Any> {

    override fun invoke(value: Any?): Any {
        when (index) {
            0 -> {
                value as PoiUiState
                val markerToggle = fragment.binding.markerToggle
                markerToggle.imageTintList = if (value.showAll) accentTint()
                else ColorStateList.valueOf(resolveColor(R.attr.colorOnBackground, markerToggle))
                // Old markers are removed from the map and the list is emptied before redrawing,
                // so raceIds holds only markers from the latest state, each tagged with its Poi
                // for tap handling.
                fragment.viewModel.raceIds.forEach { it.remove() }
                fragment.viewModel.raceIds.clear()
                value.pois.forEach { poi ->
                    val selected = poi.position() == value.selected?.position()
                    fragment.map?.addMarker(
                        MarkerOptions().apply {
                            position(poi.position())
                            // The selected marker gets the highest z-index, so it draws above the
                            // others at 600. When showAll is false, only the selected marker stays
                            // visible.
                            zIndex(if (selected) Float.MAX_VALUE else 600f)
                            icon(
                                ParticipantShareLoader.markerIcon(
                                    fragment.requireContext(), poi, selected
                                )
                            )
                            anchor(0.5f, 1f)
                            visible(value.showAll || selected)
                        }
                    )?.apply {
                        tag = poi
                        fragment.viewModel.raceIds.add(this)
                    }
                }
                if (value.selected == null) {
                    fragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                } else {
                    val participantPagerBinding = fragment.binding.poiSheet
                    // Text, visibility and sheet expansion are set only while the fragment has a
                    // context; without one, the sheet keeps its current state.
                    fragment.context?.let { context ->
                        (participantPagerBinding.title as TextView).text = value.selected!!.name
                        val dist = value.selected!!.distanceText(context)
                        (participantPagerBinding.distance as TextView).text = dist
                        participantPagerBinding.distance.isVisible = dist.isNotEmpty()

                        val description = value.selected!!.subtitle
                        (participantPagerBinding.subtitle as TextView).text = description
                        participantPagerBinding.subtitle.isVisible = description.isNotEmpty()
                        fragment.bottomSheetBehavior?.state =
                            BottomSheetBehavior.STATE_EXPANDED
                        (participantPagerBinding.button as EventButton).setOnClickListener(
                            SwitchClickListener(13, fragment, value.selected!!)
                        )
                    }
                }
            }

            1 -> {
                // Only false triggers the reset; true leaves state untouched. Clearing initialized
                // matches the stopped state the click handler sets.
                val visible = value as Boolean
                if (!visible) {
                    fragment.viewModel.initialized = false
                    fragment.viewModel.mutableRace.value = null
                    fragment.viewModel.selectedPoi.value = null
                }
            }

            2 -> {
                value as UiAction?
                when (value) {
                    is StartRacePreviewAction -> {
                        val raceHighlights = value.raceHighlights

                        val highlights = raceHighlights.highlights
                        val route = raceHighlights.race
                        // Focus on the center of the route, or on a highlight when there is no path
                        val bounds = if (route.path.isNotEmpty()) {
                            LatLngBounds.Builder().run {
                                route.path.forEach { include(it) }
                                build()
                            }
                        } else null

                        val focus = bounds?.center ?: highlights.last().coordinate

                        fragment.mapOverlays?.startRoute(
                            highlights,
                            focus,
                            route.path
                        )

                        fragment.binding.playButton.setImageDrawable(
                            fragment.requireContext().getDrawable(R.drawable.ic_stop_circle_outline)
                        )
                    }

                    // StopPreviewAction and null are the values that RouteMapClickListener and
                    // index 1 write to mutableRace. Both restore the play icon, and only the
                    // explicit stop also halts the overlay animations.
                    StopPreviewAction -> {
                        // Stop the preview
                        fragment.mapOverlays?.stopAnimations()
                        fragment.binding.playButton.setImageDrawable(
                            fragment.requireContext().getDrawable(R.drawable.ic_play_circle_outline)
                        )
                    }

                    null -> {
                        fragment.binding.playButton.setImageDrawable(
                            fragment.requireContext().getDrawable(R.drawable.ic_play_circle_outline)
                        )
                    }
                }
            }

            3 -> {
                value as Location

                // The camera centres on the location at zoom 15, tilted 60 degrees and turned to
                // the location's bearing.
                val pos = com.google.android.gms.maps.model.LatLng(value.latitude, value.longitude)
                fragment.map?.moveCamera(
                    y1_2.p(
                        CameraPosition(
                            pos,
                            15f,
                            60f,
                            value.bearing
                        )
                    )
                )
            }

            4 -> {
                value as Location
                fragment.moveCameraTo(value)
            }

            5 -> {
                value as Location
                // Look 100 m ahead in the direction of the bearing
                val bearingDegrees = Math.toRadians(value.bearing.toDouble())
                val metersPerLat = 111_111.0 // meters per degree of latitude
                val metersPerLng =
                    111_111.0 * cos(Math.toRadians(value.latitude)) // meters per degree of longitude

                val pos = com.google.android.gms.maps.model.LatLng(
                    value.latitude + (100 / metersPerLat) * cos(bearingDegrees),
                    value.longitude + (100 / metersPerLng) * sin(bearingDegrees)
                )
                // Uses a closer zoom and a flatter tilt than index 3 while following the position.
                fragment.map?.moveCamera(
                    y1_2.p(
                        CameraPosition(
                            pos,
                            17f,
                            30f,
                            value.bearing
                        )
                    )
                )
            }

            6 -> {
                value as List<LatLng>
                // The coroutine runs in the view model's scope, so it is cancelled with the view
                // model, not with the fragment's view.
                fragment.viewModel.viewModelScope.launch(
                    block = LiveUpdateTask(fragment.viewModel, value, null)
                )
            }

            else -> {
                value as Boolean
                com.bumptech.glide.d_2.q(fragment.trackingSession, FlagDirections(true))
            }

        }
        return Unit
    }

}
