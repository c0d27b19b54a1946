package trackingmap

import app.tracking.MapStyleHolder
import app.tracking.RaceTickerManager
import gps.GpsStateProvider
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/**
 * What the race map builds lazily, by kind: 1 its style holder, 2 its ticker (moving the
 * participants on each tick), 3 its GPS state provider; 0 is the highlight tour's end: the tour
 * button shows play again.
 */
class TrackingMapSupplier<T>(
    private val fragment: TrackingMapFragment,
    private val kind: Int,
) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        1 -> MapStyleHolder(fragment.requireContext())
        2 -> RaceTickerManager(fragment.requireContext()).apply {
            onTick = { fragment.raceViewModel.updateMarkers(fragment.raceViewModel.raceLoops) }
        }
        3 -> GpsStateProvider()
        else -> {
            if (fragment.view != null) {
                fragment.binding.racePreview.setImageResource(events.tracx.jungfraumarathon.R.drawable.ic_play_circle_outline)
            }
            Unit
        }
    } as T
}
