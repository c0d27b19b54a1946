/*
 * Holds the GPS setup screen's state: whether this is the last page, read once from saved state
 * and false when absent, and two flags starting false that combine into canContinue.
 */
package app.profile.setup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import app.util.common.BaseViewModel
import app.util.LiveDataUtils

class GpsSetupViewModel(
    handle: SavedStateHandle
) : BaseViewModel() {
    // Arguments
    val isLastPage = handle.get<Boolean>("extra_is_last_page") ?: false

    // GPS
    val gpsEnabled = MutableLiveData(false)
    val locationPermission = MutableLiveData(false)

    /**
     * True only when both values are exactly true; a null from either side counts as false.
     */
    val canContinue = LiveDataUtils.combine(gpsEnabled, locationPermission).map { (gpsEnabled, locationPermission) ->
        gpsEnabled == true && locationPermission == true
    }

    /** The screen's names: location services on, the location permission granted, ready to go on. */
    val locationEnabled get() = gpsEnabled
    val permissionGranted get() = locationPermission
    val ready get() = canContinue
}
