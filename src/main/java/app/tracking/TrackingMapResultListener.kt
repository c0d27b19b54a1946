package app.tracking

import android.os.Bundle
import androidx.core.os.BundleCompat
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/**
 * Results for the race map from its sheets, by kind: 1 a race was chosen ("key_selected_race"),
 * 2 a point of interest ("key_selected_poi"), 0 a sheet closed (no race tab stays checked).
 */
class TrackingMapResultListener(
    private val fragment: TrackingMapFragment,
    private val kind: Int,
) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        when (kind) {
            1 -> fragment.selectRace(result.getLong("key_selected_race", -1L))
            2 -> fragment.raceViewModel.selectPoi(BundleCompat.getParcelable(result, "key_selected_poi", Poi::class.java))
            else -> if (fragment.view != null) {
                fragment.binding.bottomNavigation.selectedItemId = R.id.unchecked_default
            }
        }
    }
}
