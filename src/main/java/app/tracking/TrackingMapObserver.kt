/*
 * Observes LiveData for the tracking map, and the kind decides what a change does: 0 redraws the
 * selected race and other values set the race-select menu title. Both branches ignore null values.
 */
package app.tracking

import android.content.Context
import android.view.View
import app.util2.GoogleMapInstance
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment
import androidx.lifecycle.Observer

class TrackingMapObserver(private val fragment: TrackingMapFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> if (value != null) {
                val race = value as Race
                val viewModel = fragment.viewModel
                // Markers and loops from the previous race are cleared before drawing, so the old
                // race's state does not remain on the map.
                viewModel.participantMarkers.removeAll()
                viewModel.raceLoops.clear()
                val context: Context = fragment.requireContext()
                GoogleMapInstance.drawRace(
                    context,
                    fragment.map,
                    race.timingLoops,
                    race.routeColor(),
                    mapView = fragment.binding.mapView,
                    onLoopClick = { }
                )
                // The overlay is visible in every race state except DURING.
                fragment.binding.raceStateOverlay.visibility = if (race.state != RaceState.DURING) View.VISIBLE else View.GONE
            }
            else -> if (value != null) {
                // Any kind other than 0 expects a String value, and any other type fails the cast.
                fragment.binding.toolbar.menu.findItem(R.id.race_select).title = value as String
            }
        }
    }
}
