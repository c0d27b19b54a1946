/*
 * Handles the tracking map's dialog buttons: kind picks one action run on the fragment, and the
 * pressed button is ignored. The actions are asking for location permission when it is missing,
 * and storing the GPS popup time before resuming or sending the user to location settings. The
 * others open the app's details page or the location settings, pause tracking, or send a tracker
 * call and restart location updates.
 */
package app.tracking

import app.analytics.EventParameters
import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.edit
import com.google.android.gms.measurement.internal.C1_2
import app.util.common.AppUtils.toEpochMillis
import utils.ViewUtils.put as putEntry
import java.time.ZonedDateTime
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment
import app.preferences.AppPreferences as Preferences

class TrackingDialogClickListener(
    val fragment: TrackingMapFragment,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        with(fragment) {
            when (kind) {
                0 -> {
                    // Fine and coarse location are requested only when hasLocationPermission(true)
                    // returns false; otherwise this button does nothing.
                    if (!hasLocationPermission(true)) {
                        requestPermissionLauncher.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                        )
                    }
                }
                1 -> {
                    // Hide the GPS popup for the next two hours
                    val time = ZonedDateTime.now().plusMinutes(120L)
                    Preferences.defaultPreferences.edit {
                        putEntry(this, "disabled_gps_popup_time" to toEpochMillis(time))
                    }
                    // The time is stored before this check, so it is written whether GPS is
                    // already on or the user is sent to turn it on.
                    if (gpsStateProvider.isGpsEnabled(requireContext())) {
                        viewModel.handleGpsEnabled(fragment::removeLocationUpdates)
                    } else {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                }
                2 -> {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // A package URI built from this app's name makes the settings screen open
                        // on this app's own details page.
                        data = Uri.fromParts("package", requireContext().packageName, null)
                    }

                    startActivity(intent)
                }
                3 -> viewModel.pauseTracking()
                4 -> {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                else -> {
                    // Any kind other than 0 to 4 comes here, and removeLocationUpdates is passed
                    // to startLocationUpdates as its callback.
                    raceViewModel.analytics.tracker.track(C1_2("live_tracking_click_gps_restart", EventParameters()))

                    viewModel.startLocationUpdates(fragment::removeLocationUpdates)
                }
            }
        }
    }
}
