/*
 * Routes the race map's user input to the ViewModel, the camera and navigation. One class
 * implements every listener interface, and the kind only changes how permission answers are
 * handled, where kind 3 differs from the rest. Marker taps rely on the tag set when each marker
 * was drawn.
 */
package trackingmap

import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.os.bundleOf
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.route.listeners.RaceDetailDirections
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.navigation.NavigationBarView
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/**
 * The race map's listeners, by kind: 0 marker taps (a participant is followed, a point of
 * interest selected), 1 camera moves (the compass turns with the map), 2 camera moves the user
 * starts (following pauses), 3 and 4 the location permission answers, 5 the window insets, 6 the
 * race tabs.
 */
class TrackingMapListener(
    private val fragment: TrackingMapFragment,
    private val kind: Int,
) : GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraMoveStartedListener,
    ActivityResultCallback<Map<String, Boolean>>,
    OnApplyWindowInsetsListener,
    NavigationBarView.OnItemSelectedListener {

    /**
     * Returning true consumes the tap, so the map skips its default of centring on the marker and
     * opening its info window. Untagged markers return false and get that default.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        when (val tag = marker.tag) {
            is Participant -> fragment.raceViewModel.trackParticipantWithChaseModeForMarkerClick(tag.id)
            is Poi -> fragment.raceViewModel.selectPoi(tag)
            else -> return false
        }
        return true
    }

    override fun onCameraMove() {
        // The compass turns against the bearing so it keeps pointing north: a bearing of 90 gives
        // a rotation of -90.
        val bearing = fragment.map?.cameraPosition?.bearing ?: return
        fragment.binding.compassButton.rotation = -bearing
    }

    override fun onCameraMoveStarted(reason: Int) {
        // Only user gestures pause tracking; camera moves that the app animates itself do not.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            fragment.raceViewModel.trackingRepository.pause()
        }
    }

    override fun onActivityResult(result: Map<String, Boolean>) {
        // The result counts as granted if any requested permission was, so coarse location alone
        // counts.
        val granted = result.values.any { it }
        when (kind) {
            // Kind 3 turns on the map's own-location layer before requesting a location, and does
            // nothing on denial. Any other kind hands a grant to onLocationPermissionResult and
            // shows the rationale on denial.
            3 -> if (granted) {
                fragment.map?.isMyLocationEnabled = true
                fragment.requestLocation()
            }
            else -> if (granted) {
                fragment.onLocationPermissionResult(false) { fragment.requestLocation() }
            } else {
                fragment.showLocationRationale()
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only the top is padded. The insets are returned unconsumed, so children receive them
        // too.
        view.updatePadding(top = systemBars.top)
        return insets
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // -1 stands for no selected race.
        val raceId = fragment.raceViewModel.selectedRaceId.value ?: -1L
        return when (item.itemId) {
            R.id.race_select -> {
                fragment.navController.navigate(R.id.race_list, bundleOf("selectedRaceId" to raceId))
                true
            }
            R.id.race_detail -> {
                // With no race nothing opens and false is returned, so the tab is not shown as
                // selected.
                if (raceId != -1L) com.bumptech.glide.d_2.q(fragment.navController, RaceDetailDirections(raceId))
                raceId != -1L
            }
            else -> item.itemId == R.id.unchecked_default
        }
    }
}
