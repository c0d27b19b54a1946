/*
 * Routes values emitted for the tracking map screen into views, map objects, dialogs and view
 * models, with caseIndex fixed per instance choosing the branch. Each branch casts parameterValue
 * to the type it expects, so the caller must pair the index with a matching value or the cast
 * fails. State is shared through the fragment: its binding, map, bottomSheet and dialog, its
 * viewModel() with pendingMarkers and participant, and trackingViewModel() with accuracyCircle and
 * selectedParticipant. After index 1 nulls map, later map?. calls in the other branches do
 * nothing.
 */
package app.tracking

import android.content.res.ColorStateList
import android.location.Location
import android.view.WindowManager
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import app.dialog.DialogBuilder as EventDialogBuilder
import app.event.display.PoiUiState
import app.event.display.StartRacePreviewAction
import app.event.display.StopPreviewAction
import app.event.display.UiAction
import app.map.poiMarkerIcon
import app.session.Clock
import app.ui.LazyFactory
import app.util.common.AppUtils
import app.view.ViewUtils
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/**
 * caseIndex chooses the branch of invoke for this instance's whole life; indices 0 to 16 have
 * their own branch and any other value goes to onSelectedIdChanged.
 */
internal class TrackingUiObserver(
    private val fragment: TrackingMapFragment,
    private val caseIndex: Int,
) : Function1<Any?, Unit> {

    /**
     * The casts are unchecked against the index: 0, 3, 7, 12 and the other non-null casts reject
     * null, while 8, 10, 11 and the fallback accept it, and 1, 5 and 13 to 15 ignore the value.
     */
    override fun invoke(parameterValue: Any?) {
        when (caseIndex) {
            0 -> {
                // Only false acts: it resets introShown and nulls both modeSource and trackSource;
                // true leaves the view model untouched.
                val enabled = parameterValue as Boolean
                if (!enabled) {
                    fragment.viewModel().apply {
                        introShown = false
                        modeSource.value = null
                        trackSource.value = null
                    }
                }
            }

            1 -> {
                // The callback is detached before bottomSheet is set to null, because once the
                // reference is dropped it can no longer be removed from the sheet.
                fragment.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                fragment.bottomSheet?.removeBottomSheetCallback(fragment.bottomSheetCallback)
                fragment.bottomSheet = null
                fragment.map = null
            }

            2 -> {
                val participants = parameterValue as List<Participant>
                fragment.viewModel().apply {
                    // Runs selectRace in a coroutine on viewModelScope with the view model and the
                    // list; invoke returns without waiting for it.
                    viewModelScope.launch {
                        selectRace(this@apply, participants)
                    }
                }
            }

            3 -> {
                val showControls = parameterValue as Boolean
                fragment.requireBinding().findParticipantsButton.isVisible = showControls
            }

            4 -> {
                val state = parameterValue as TrackingState

                // sheetVisible drives the GPS button and minimizedMapVisible the data-unavailable
                // views, as the lines below use them.
                val sheetVisible = state.isShowingGpsButton
                val minimizedMapVisible = state.isShowingDataUnavailable

                fragment.requireBinding().apply {
                    // isInvisible hides a view but keeps its layout space, so these toggles don't
                    // shift the screen; controlsView and idleView below use GONE instead.
                    gpsButton.isInvisible = !sheetVisible

                    // At most one data-unavailable view shows: the compact one when isCompact(),
                    // the full one otherwise. InitialState and FinishedState2 pass
                    // isShowingDataUnavailable = false, so both stay hidden for them.
                    compactDataUnavailableView.isInvisible = !(minimizedMapVisible && state.isCompact())
                    dataUnavailableView.isInvisible = !(minimizedMapVisible && !state.isCompact())

                    raceNameView.isInvisible = !state.isShowingRaceName
                    raceNameTopView.isInvisible = !state.raceNameOnTop

                    participantView.isInvisible = !state.displayParticipant

                    controlsView.isVisible = state.isShowingControls

                    // idleView leaves the layout for any ActiveTrackingState and shows for every
                    // other state, whatever its flags.
                    idleView.isGone = state is ActiveTrackingState

                    // InitialState and FinishedState2 both pass isShowingMinimizedMap = true, so
                    // either one calls showTrackingControls here.
                    if (state.isShowingMinimizedMap) {
                        fragment.showTrackingControls()
                    } else {
                        fragment.hideTrackingControls()
                    }
                }
            }

            5 -> {
                // A dialog still on screen is left alone, so repeated emissions show a single GPS
                // prompt; a null or dismissed dialog lets a new one be built.
                if (fragment.dialog?.isShowing != true) {
                    val context = fragment.requireContext()
                    val builder = EventDialogBuilder(context)
                    builder.setIcon(R.drawable.ic_signal, null)
                    builder.setTitle(fragment.getString(R.string.you_are_not_sharing_your_location))
                    val description = fragment.getString(R.string.enable_gps_location_description)
                    builder.binding.message.text = description
                    builder.binding.messageContainer.isVisible = true
                    builder.binding.message.isVisible = true
                    builder.setPositiveButton(
                        R.string.profile_setup_gps_enable_gps,
                        TrackingDialogClickListener(
                            fragment,
                            1
                        )
                    )
                    builder.setNegativeButton(context.getString(R.string.general_cancel), GpsPopupClickListener(0))
                    // Keeping the shown dialog in fragment.dialog is what lets the isShowing check
                    // above see it on the next emission.
                    fragment.dialog = builder.show()
                }
            }

            6 -> {
                // The Pair carries a TimerState? and, in missingPermissions, a list of
                // ParticipantPassingInfo cast in the StartedState branch; a null state leaves both
                // timer texts unchanged.
                val (state, missingPermissions) = parameterValue as Pair<*, *>
                state as TimerState?

                state?.let {
                    fragment.requireBinding().apply {
                        // Both when expressions list ShowService, StartedState and FinishedState
                        // with no else branch, so a new TimerState kind needs a case in each.
                        timerTitle.text = when (state) {
                            is ShowService -> AppUtils.formatDuration(state.countdown)
                            is StartedState -> state.timerText
                            is FinishedState -> state.timerText
                        }

                        timerSubtitle.text = when (state) {
                            is ShowService -> fragment.getString(R.string.gps_tracking_countdown_subtitle)
                            is StartedState -> {
                                // Looks up the passing entry for the tracked participant by
                                // participant id; with no list, no match or hasPassingData false,
                                // the plain DURING state description is used instead.
                                val passing =
                                    missingPermissions as List<ParticipantPassingInfo>?
                                val info =
                                    passing?.find {
                                        it.participant.id == state.trackedParticipant.participant.id
                                    }
                                if (info != null && info.hasPassingData) {
                                    state.trackedParticipant.getPassingDescription(
                                        fragment.requireContext(),
                                        ParticipantState.DURING,
                                        info.passingData
                                    )
                                } else {
                                    state.trackedParticipant.getStateDescription(
                                        fragment.requireContext(),
                                        ParticipantState.DURING
                                    )
                                }
                            }

                            is FinishedState -> state.trackedParticipant.getStateDescription(
                                fragment.requireContext(),
                                null
                            )
                        }
                    }
                }
            }

            7 -> {
                val enabled = parameterValue as Boolean
                fragment.requireBinding().apply {
                    // The tint is reapplied only when the enabled flag actually changes, and is
                    // chosen from the isEnabled value just set.
                    if (enabled != gpsButton.isEnabled) {
                        gpsButton.isEnabled = enabled
                        gpsButton.backgroundTintList = if (gpsButton.isEnabled) {
                            Y1.c_2.c(fragment.requireContext(), R.color.gps_disabled)
                        } else {
                            Y1.c_2.c(fragment.requireContext(), R.color.color_on_background_24)
                        }
                    }
                }
            }

            8 -> {
                val participant = parameterValue as ParticipantSelection?
                fragment.run {
                    // The selection, null included, goes to trackingViewModel via postValue, which
                    // delivers later on the main thread; viewModel().participant is set at once
                    // and only for a non-null selection, so clearing keeps the last participant.
                    trackingViewModel().selectedParticipant.postValue(participant)
                    if (participant != null) {
                        viewModel().participant = participant.participant
                    }
                }
            }

            9 -> {
                val uiAction = parameterValue as PoiUiState

                // participant here is the selected POI, not a race participant; showAll also picks
                // the primary tint for the toggle, else colorOnBackground resolved from the
                // button.
                val isDiff = uiAction.showAll
                val participant = uiAction.selected
                fragment.requireBinding().apply {
                    poiToggleButton.imageTintList = if (isDiff) {
                        Clock.primaryTint()
                    } else {
                        ColorStateList.valueOf(LazyFactory.resolveColor(R.attr.colorOnBackground, poiToggleButton))
                    }

                    // All markers from the previous state are removed from the map and the list
                    // emptied before the new set is drawn, so successive states don't stack
                    // markers.
                    fragment.viewModel().pendingMarkers.apply {
                        forEach { it.remove() }
                        clear()
                    }

                    for (poi in uiAction.pois) {
                        // A POI counts as selected when its position() equals that of the selected
                        // POI.
                        val isSelected = poi.position() == participant?.position()
                        fragment.map?.apply {
                            val marker = addMarker(
                                com.google.android.gms.maps.model.l_2().apply {
                                    a = poi.position()
                                    n = if (isSelected) Float.MAX_VALUE else 600f
                                    d = fragment.requireContext().poiMarkerIcon(poi, isSelected)
                                    e = 0.5f
                                    f = 1f
                                    // With showAll off, only the selected POI has h set, yet every
                                    // POI is still added and tracked for removal.
                                    h = uiAction.showAll || isSelected
                                }
                            )
                            // addMarker can return null; only returned markers are tagged with
                            // their POI and kept in pendingMarkers for the next clear.
                            if (marker != null) {
                                marker.tag = poi
                                fragment.viewModel().pendingMarkers.add(marker)
                            }
                        }
                    }

                    if (participant == null) {
                        fragment.bottomSheet?.M(5)
                    } else {
                        poiSheet.apply {
                            // The POI sheet is filled only while the fragment has a context;
                            // without one, nothing in this branch runs, M(3) included.
                            fragment.context?.let { context ->
                                val name = participant.name
                                val gender = participant.description
                                tvTitle.text = name

                                val positionDescription =
                                    participant.subtitle(context)
                                // Each optional row hides when its text is empty, so position and
                                // description take space only when they have something to show.
                                tvPosition.apply {
                                    text = positionDescription
                                    isVisible = positionDescription.isNotEmpty()
                                }

                                tvGender.apply {
                                    text = gender
                                    isVisible = gender.isNotEmpty()
                                }

                                fragment.bottomSheet?.M(3)

                                // Showing the POI sheet clears the participant that index 8 stores
                                // on the view model.
                                fragment.viewModel().participant = null
                                // The share listener is rebound on each emission so it always
                                // refers to the POI now shown.
                                btnShare.setOnClickListener(PoiClickListener(0, fragment, participant))
                            }
                        }
                    }
                }
            }

            10 -> {
                val uiAction = parameterValue as UiAction?
                fragment.run {
                    when (uiAction) {
                        is StartRacePreviewAction -> {
                            // Here poi is the race and resolved its highlight points; the path
                            // comes from the race, the animation stops from the points.
                            val raceHighlights = uiAction.raceHighlights
                            val poi = raceHighlights.race
                            val resolved = raceHighlights.points

                            val coordinates = poi.path()
                            // The camera centre is the middle of the path's bounds, e.g. a path
                            // through (46.0, 7.0) and (46.2, 7.4) gives (46.1, 7.2); an empty path
                            // falls back to the first highlight point, and first() throws if there
                            // are none.
                            val bounds = if (coordinates.isNotEmpty()) {
                                LatLngBounds.Builder()
                                    .apply { coordinates.forEach { include(it) } }
                                    .build()
                            } else {
                                null
                            }

                            val center = bounds?.center ?: resolved.first().coordinate
                            // A null routeCameraController starts no animation, yet the button
                            // below still switches to the stop icon.
                            routeCameraController?.startRoute(resolved, center, coordinates)

                            requireBinding().routeButton.setImageDrawable(
                                requireContext().getDrawable(R.drawable.ic_stop_circle_outline)
                            )
                        }

                        // Stopping and having no action both show the play icon; only
                        // StopPreviewAction also stops the camera animations.
                        StopPreviewAction -> {
                            routeCameraController?.stopAnimations()

                            requireBinding().routeButton.setImageDrawable(
                                requireContext().getDrawable(R.drawable.ic_play_circle_outline)
                            )
                        }

                        null -> {
                            requireBinding().routeButton.setImageDrawable(
                                requireContext().getDrawable(R.drawable.ic_play_circle_outline)
                            )
                        }
                    }
                }
            }

            11 -> {
                val position = parameterValue as LatLng?
                fragment.run {
                    // A null position or a null map leaves radius null, so the old accuracy circle
                    // is removed below and none replaces it.
                    val radius =
                        position?.let {
                            map?.addCircle(
                                com.google.android.gms.maps.model.f_2()
                                    .apply {
                                        // defaults first, then the accuracy circle's own values
                                        c = 10.0f
                                        d = -16777216
                                        e = 0
                                        f = 0.0f
                                        g = true
                                        h = false
                                        i = null
                                        b = 250.0
                                        a = it
                                        e = d2.c_2.e(Clock.primaryColor(), 51)
                                        c = ViewUtils.dpToPx(1)
                                        d = Clock.primaryColor()
                                        f = 300.0f
                                    }
                            )
                        }

                    trackingViewModel().run {
                        // The old circle is removed before the reference is replaced, so only the
                        // newest accuracy circle stays on the map.
                        accuracyCircle?.remove()
                        accuracyCircle = radius
                    }
                }
            }

            12 -> {
                val location = parameterValue as Location
                // Sets the camera on the location at zoom 19, tilt 45 and bearing 0; moveCamera
                // applies it at once without animation.
                fragment.map?.moveCamera(
                    com.google.android.gms.internal.measurement.y1_2.p(
                        CameraPosition(
                            LatLng(
                                location.latitude,
                                location.longitude
                            ), 19f, 45f, 0f
                        )
                    )
                )
            }

            // Indices 13, 14 and 15 all show the network error and ignore their value.
            13 ->
                with(fragment) { showNetworkError() }

            14 ->
                with(fragment) { showNetworkError() }

            15 ->
                with(fragment) { showNetworkError() }

            16 -> {
                val action = parameterValue as M2.G_2
                com.bumptech.glide.d_2.q(fragment.navController(), action)
            }

            else -> {
                // Every index outside 0 to 16, negatives included, passes the value as a nullable
                // Long to onSelectedIdChanged.
                fragment.onSelectedIdChanged(parameterValue as Long?)
            }
        }
    }
}
