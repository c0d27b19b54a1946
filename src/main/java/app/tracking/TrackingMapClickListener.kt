/*
 * Turns taps on the race map's controls into actions on the map fragment, its race view model, the
 * map camera or navigation, with one listener instance per button and the instance's kind choosing
 * the branch. Kinds that change map options (map type, traffic) first update the view model and
 * then redraw the map from the view model's current options through the fragment's style holder.
 * Camera branches do nothing while the fragment has no map yet.
 */
package app.tracking

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.tracking.MapFeatures
import nu.veldezo.event_core.feature.tracking.MapType
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/**
 * The race map's buttons, by kind: 0 back, 1 own location, 2 next map type, 3 participant search,
 * 4 share the race, 5 participants shown or not, 6 points of interest shown or not, 7 weather card,
 * 8 zoom in, 9 zoom out, 10 north up, 11 close the sheet, 12 traffic layer, 13 race choice,
 * 14 live ticker on or off, 15 the whole course.
 */
class TrackingMapClickListener(
    private val fragment: TrackingMapFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val raceViewModel = fragment.raceViewModel
        val map = fragment.map
        when (kind) {
            0 -> fragment.navController.navigateUp()
            1 -> fragment.onLocationPermissionResult(true) { fragment.requestLocation() }
            2 -> {
                // Steps to the next map type and wraps past the last one: with three entries,
                // ordinal 2 gives (2 + 1) % 3 = 0, the first entry.
                val next = MapType.entries[(fragment.mapType.ordinal + 1) % MapType.entries.size]
                fragment.mapType = next
                raceViewModel.setMapType(next)
                // Redraws from the view model's options; apply returns early while the holder has
                // no map.
                fragment.mapStyleHolder?.apply(raceViewModel.mapOptionsState.value)
            }
            3 -> fragment.navController.navigate(R.id.global_actionSearch)
            4 -> raceViewModel.selectedRace.value?.let { race ->
                val share = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    // Blank parts are dropped so the text has no empty line; if both name and
                    // description are blank, the shared text is empty.
                    putExtra(Intent.EXTRA_TEXT, listOf(race.displayName(), race.description(fragment.requireContext())).filter { it.isNotBlank() }.joinToString("\n"))
                }
                fragment.startActivity(Intent.createChooser(share, race.displayName()))
            }
            5 -> raceViewModel.toggleParticipants()
            6 -> raceViewModel.togglePois()
            7 -> fragment.binding.composeWeather.isVisible = !fragment.binding.composeWeather.isVisible
            8 -> map?.animateCamera(CameraUpdateFactory.zoomIn())
            9 -> map?.animateCamera(CameraUpdateFactory.zoomOut())
            10 -> map?.let {
                val position = it.cameraPosition
                // Keeps target, zoom and tilt and sets the bearing to 0, so north points up.
                it.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(position.target, position.zoom, position.tilt, 0f)))
            }
            11 -> {
                // Clears the selected point of interest as well as hiding the sheet that shows it.
                raceViewModel.selectPoi(null)
                fragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
            12 -> {
                raceViewModel.toggleFeature(MapFeatures.TRAFFIC)
                fragment.mapStyleHolder?.apply(raceViewModel.mapOptionsState.value)
            }
            // Passes -1 when no race is selected yet.
            13 -> fragment.navController.navigate(R.id.race_list, bundleOf("selectedRaceId" to (raceViewModel.selectedRaceId.value ?: -1L)))
            14 -> {
                val ticker = fragment.tickerManager
                // Toggles the ticker. Only switching it on shows the ticker banner, for
                // TICKER_BANNER_MILLIS (9 s).
                if (ticker.active) {
                    ticker.stop()
                } else {
                    ticker.start()
                    raceViewModel.openRaceTicker(TICKER_BANNER_MILLIS)
                }
            }
            else -> raceViewModel.setViewMode(MapViewMode.TOP_DOWN)
        }
    }

    companion object {
        const val TICKER_BANNER_MILLIS = 9000L
    }
}
