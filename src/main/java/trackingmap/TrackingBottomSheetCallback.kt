package trackingmap

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/** The race map's POI sheet (kind 0): once hidden, no POI stays selected and no tab is checked. */
class TrackingBottomSheetCallback(
    @Suppress("unused") private val kind: Int,
    private val fragment: TrackingMapFragment,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            fragment.raceViewModel.selectPoi(null)
            if (fragment.view != null) {
                fragment.binding.bottomNavigation.selectedItemId = R.id.unchecked_default
            }
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
}
