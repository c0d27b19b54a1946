/*
 * Reacts to LiveData changes for the route map fragment. Kind 0 treats each value as a Race, loads
 * it into the map view and toggles the race preview button. Any other kind treats the value as a
 * String and sets it as the title of the race selection menu item. Null values are ignored in both
 * branches.
 */
package app.route.listeners

import androidx.lifecycle.Observer
import callbacks.SimpleCallback
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.feature.route.RouteMapFragment
import shared.MapLoader

/** Observer of [RouteMapFragment]: kind 0 shows the selected race on the map, other kinds set the race title. */
class RouteMapObserver2(@JvmField val fragment: RouteMapFragment, @JvmField val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                if (value != null) {
                    val race = value as Race
                    val context = fragment.requireContext()
                    MapLoader.load(
                        context,
                        fragment.mapType,
                        race.slug,
                        race.displayName(),
                        fragment.binding.rootLayout,
                        SimpleCallback(25),
                        976
                    )
                    // Visibility 0 is VISIBLE and 8 is GONE, so the preview button is hidden only
                    // while the race is DURING.
                    fragment.binding.racePreview.visibility = if (race.state != RaceState.DURING) 0 else 8
                }
            }
            else -> {
                if (value != null) {
                    val title = value as String
                    fragment.binding.trackingNav.menu.findItem(R.id.race_select).setTitle(title)
                }
            }
        }
    }
}
