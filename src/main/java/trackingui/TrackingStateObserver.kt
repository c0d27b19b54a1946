package trackingui

import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/**
 * The race map's selected race (kind 1): its loops become the ones the participants move along,
 * its name the race tab's title, and the camera shows its whole course.
 */
class TrackingStateObserver(
    @Suppress("unused") private val kind: Int,
    private val fragment: TrackingMapFragment,
) : (Race) -> Unit {
    override fun invoke(race: Race) {
        fragment.raceViewModel.raceLoops.clear()
        fragment.raceViewModel.raceLoops.addAll(race.timingLoops)
        val binding = fragment.binding
        binding.progressContainer.visibility = View.GONE
        binding.bottomNavigation.menu.findItem(R.id.race_select)?.title = race.displayName()
        val points = race.coordinates()
        val map = fragment.map ?: return
        if (points.isNotEmpty()) {
            val bounds = LatLngBounds.Builder().apply { points.forEach { include(it) } }.build()
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100), 500, null)
        }
    }
}
