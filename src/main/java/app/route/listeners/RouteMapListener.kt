/*
 * Groups several fragment callbacks in one class: toolbar menu clicks, the location permission
 * result, taps on map markers and window insets. Menu and marker handling ignore the constructor
 * index; only onResult branches on it. Marker taps search the marker list that the view model
 * keeps in raceIds and publish the chosen POI through selectedPoi. Permission results either turn
 * on the map's my-location layer and location updates or prompt the user again.
 */
package app.route.listeners

import app.dialog.DialogBuilder
import app.analytics.AnalyticsParams
import app.insets.InsetsListener
import app.insets.SystemWindowInsets
import app.map.MarkerTapListener
import app.menu.MenuItemClickHandler
import app.result.ResultCallback
import android.Manifest.permission
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.measurement.internal.C1_2
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.feature.route.RouteMapFragment

class RouteMapListener(private val fragment: RouteMapFragment, private val index: Int) :
    MenuItemClickHandler, ResultCallback<Map<String, Boolean>>,
    MarkerTapListener, InsetsListener {

    /**
     * Returns true for every item, unknown ids included, because apply yields its receiver
     * whatever the when block does.
     */
    override fun onMenuItemClick(item: MenuItem) = true.apply {
        when (item.itemId) {
            R.id.close -> fragment.trackingSession.close()
            R.id.race_select -> {
                fragment.viewModel.tracker.analytics.track(
                    C1_2(
                        "live_tracking_click_select_race",
                        AnalyticsParams()
                    )
                )
                // RaceSelectDirections gets -1L when no race is loaded, so the call still runs
                // without a race.
                com.bumptech.glide.d_2.q(
                    fragment.trackingSession,
                    RaceSelectDirections(fragment.viewModel.race.value?.id ?: -1L)
                )
            }

            R.id.race_detail -> {
                fragment.viewModel.tracker.analytics.track(
                    C1_2(
                        "live_tracking_click_race_info",
                        AnalyticsParams()
                    )
                )
                com.bumptech.glide.d_2.q(
                    fragment.trackingSession,
                    RaceDetailDirections(fragment.viewModel.race.value?.id ?: -1L)
                )
            }
        }
    }

    override fun onResult(permissions: Map<String, Boolean>) {
        when (index) {
            0 -> {
                // The icon reflects whether any requested permission was granted, so coarse-only
                // access still counts; an empty map gives false.
                fragment.updateMyLocationIcon(permissions.values.any { it })
                if (fragment.hasLocationPermission(false)) {
                    fragment.map?.isMyLocationEnabled = true
                    fragment.startLocationUpdates()
                }
            }

            else -> {
                fragment.updateMyLocationIcon(permissions.values.any { it })

                // If permission is still missing and no rationale is due for either fine or coarse
                // location, the user sees this dialog, whose grant button goes to
                // RationaleClickListener with index 1. Otherwise the fragment's
                // showPermissionRationale runs.
                if (!fragment.hasLocationPermission(true)) {
                    if (!fragment.shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION)
                        && !fragment.shouldShowRequestPermissionRationale(permission.ACCESS_COARSE_LOCATION)
                    ) {
                        // No rationale to show: ask again through a dialog
                        DialogBuilder(fragment.requireContext())
                            .setIcon(R.drawable.ic_signal, null)
                            .setTitle(R.string.route_gps_tracking_permission_rationale_title)
                            .setMessage(R.string.route_gps_tracking_permission_rationale_message)
                            .setPositiveButton(
                                R.string.gps_tracking_permission_rationale_grant,
                                RationaleClickListener(fragment, 1)
                            )
                            .setNegativeButton(R.string.general_cancel)
                            .show()

                    } else {
                        // Show the permission rationale
                        fragment.showPermissionRationale()
                    }
                } else {
                    fragment.map?.isMyLocationEnabled = true
                    fragment.startLocationUpdates()
                }
            }
        }
    }

    override fun onMarkerTapped(marker: Marker) {
        // Only TimingLoop and Poi tags are handled; taps on markers with any other tag, or with
        // none, change nothing.
        when (marker.tag) {
            is TimingLoop -> {
                val markerPos = marker.position
                // Find the POI marker at the same position
                val race = fragment.viewModel.raceIds.find { it.position == markerPos }
                race?.let {
                    fragment.viewModel.selectedPoi.value = it.tag as? Poi
                }
            }

            is Poi -> {
                fragment.viewModel.selectedPoi.value = marker.tag as Poi
            }
        }
    }

    override fun onApplyInsets(
        view: View,
        insets: SystemWindowInsets
    ): SystemWindowInsets {

        val systemInsets = insets.impl.getInsets(519)
        // The left, right and top insets become margins of the content view. The bottom inset is
        // not applied here, and the insets are returned as received.
        fragment.binding.content.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            leftMargin = systemInsets.left
            rightMargin = systemInsets.right
            topMargin = systemInsets.top
        }
        return insets
    }
}
