/*
 * Handles taps on the route map screen, with the constructor index choosing which action a click
 * runs, so one class serves several views. The actions read and write state on the fragment's view
 * model (showMap, initialized, mutableRace, race) or start flows on the fragment. These flows
 * close the tracking session, show a Compose sheet, start or stop the route preview, or enter
 * chase mode once the location permission and GPS checks pass.
 */
package app.route.listeners

import app.dialog.DialogBuilder
import app.analytics.AnalyticsParams
import app.chart.ComposeContent
import app.compose.ComposableBlock
import app.compose.host.ComposeHost
import kotlinx.coroutines.launch
import app.event.display.StopPreviewAction
import android.Manifest.permission
import android.view.View
import androidx.lifecycle.viewModelScope
import com.google.android.gms.measurement.internal.C1_2
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.route.RouteMapFragment
import nu.veldezo.event_core.feature.tracking.MapViewMode

/**
 * Index values 0 to 3 pick fixed actions; every other index, negative ones included, takes the
 * location branch.
 */
class RouteMapClickListener(private val fragment: RouteMapFragment, private val index: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                fragment.trackingSession.close()
            }

            1 -> {
                fragment.viewModel.tracker.analytics.track(
                    C1_2(
                        "live_tracking_click_toggle_markers",
                        AnalyticsParams()
                    )
                )
                // A null showMap counts as false, so the first tap sets it to true.
                fragment.viewModel.showMap.value = !(fragment.viewModel.showMap.value ?: false)
            }

            2 -> {
                ComposeHost.show(
                    fragment, ComposableBlock(
                        1226709844, ComposeContent(5, fragment), true
                    )
                )
            }

            3 -> {
                // Acts as a play/stop toggle. A running preview is stopped first. A new one starts
                // only when none is running, the view model reports isAvailable and a race is
                // loaded; otherwise the tap does nothing.
                if (fragment.viewModel.initialized) {
                    // Stop the running preview
                    fragment.viewModel.initialized = false
                    // Clearing initialized before posting StopPreviewAction means the next tap
                    // takes the start branch.
                    fragment.viewModel.mutableRace.value = StopPreviewAction
                } else if (fragment.viewModel.isAvailable) {
                    fragment.viewModel.race.value?.let {
                        fragment.viewModel.viewModelScope.launch(
                            block = TrackingMapLoader(
                                fragment.viewModel,
                                it,
                                null
                            )
                        )
                    }
                }
            }

            else -> {
                val hasLocationPermission = fragment.hasLocationPermission(true)
                val shouldShowRationale =
                    fragment.shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION) || fragment.shouldShowRequestPermissionRationale(
                        permission.ACCESS_COARSE_LOCATION
                    )

                val gpsEnabled =
                    fragment.lazyTrackingArgs.value.isGpsEnabled(fragment.requireContext())

                // The checks run in order: a pending rationale wins over the permission request,
                // and a missing permission wins over the GPS prompt. Chase mode is entered only
                // when permission is held and GPS is on.
                when {
                    shouldShowRationale -> fragment.showPermissionRationale()
                    !hasLocationPermission -> {
                        if (!fragment.hasLocationPermission(true)) fragment.locationSettingsLauncher.launch(
                            arrayOf(
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        )
                    }

                    // The dialog's positive button hands off to RationaleClickListener with index
                    // 2; cancelling leaves the map mode unchanged.
                    !gpsEnabled -> {
                        DialogBuilder(fragment.requireContext())
                            .setIcon(R.drawable.ic_signal, null)
                            .setTitle(R.string.profile_setup_gps_enable_gps)
                            .setMessage(R.string.profile_setup_gps_description)
                            .setPositiveButton(
                                R.string.profile_setup_gps_enable_gps,
                                RationaleClickListener(fragment, 2)
                            )
                            .setNegativeButton(R.string.general_cancel).show()
                    }

                    else -> {
                        fragment.onMapViewModeChanged(MapViewMode.CHASE)
                    }
                }
            }
        }
    }
}
