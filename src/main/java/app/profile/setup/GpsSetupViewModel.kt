package app.profile.setup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import app.util.common.BaseViewModel
import app.util2.AppUtils

class GpsSetupViewModel(
    handle: SavedStateHandle
) : BaseViewModel() {
    // Arguments
    val isLastPage = handle.get<Boolean>("extra_is_last_page") ?: false

    // GPS
    val gpsEnabled = MutableLiveData(false)
    val locationPermission = MutableLiveData(false)

    /**
     * Continuing needs GPS enabled and location permission granted. A null from either source
     * counts as false.
     */
    val canContinue = AppUtils.combineLiveData(gpsEnabled, locationPermission).map { (gpsEnabled, locationPermission) ->
        gpsEnabled == true && locationPermission == true
    }
}
