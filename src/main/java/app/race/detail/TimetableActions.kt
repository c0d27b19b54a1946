/*
 * Runs one timetable fragment callback, chosen by the type fixed at construction. invoke casts its
 * untyped argument to whatever that branch expects. The branches wire a TextView to the show-map
 * click handler, release the map and the list adapter, clear the selection, draw the route, start
 * a race preview centered on the route, or submit a list to the adapter.
 */
package app.race.detail

import android.widget.TextView
import com.google.android.gms.maps.model.LatLngBounds
import nu.veldezo.event_core.databinding.FragmentTimetableBinding
import maps.drawRoute
import app.event.display.UiAction
import app.event.display.StartRacePreviewAction
import nu.veldezo.event_core.feature.timetable.TimetableFragment

/**
 * Callbacks of [TimetableFragment], selected by [type].
 */
class TimetableActions(val fragment: TimetableFragment, val type: Int) : (Any?) -> Unit {
	override fun invoke(obj: Any?) {
		when (type) {
			0 -> {
				// If the argument does not match the chosen branch, the cast throws a
				// ClassCastException.
				val textView = obj as TextView
				textView.setOnClickListener(TimetableClickListener(fragment, 1))
			}
			1 -> {
				val binding = obj as FragmentTimetableBinding
				fragment.map = null
				binding.timetableRecycler.adapter = null
			}
			2 -> {
				val visibility = obj as Boolean
				if (!visibility) {
					fragment.viewModel.selectedItem.value = null
				}
			}
			3 -> {
				@Suppress("UNCHECKED_CAST")
				val (aids, points) = obj as Pair<List<*>, List<*>>
				// The route is drawn only when aids is non-empty, but the placeholder's visibility
				// is set either way.
				if (!aids.isEmpty()) {
					val context = fragment.requireContext()
					drawRoute(context, fragment.map, points, aids, fragment.binding.mapContainer, TimetableFragmentAction(fragment, 1))
				}
				fragment.binding.mapPlaceholder.visibility = 8
				fragment.binding.mapContainer.visibility = if (!aids.isEmpty()) 0 else 8
			}
			4 -> {
				val newAction = obj as UiAction
				if (newAction is StartRacePreviewAction) {
					val race = newAction.raceHighlights.race
					val highlights = newAction.raceHighlights.highlights
					val coordinates = race.path
					var bounds: LatLngBounds? = null
					if (!coordinates.isEmpty()) {
						val builder = LatLngBounds.Builder()
						for (latLng in coordinates) {
							builder.include(latLng)
						}
						bounds = builder.build()
					}
					// Center on the route, or on the first highlight when there is no route
					val loc = bounds?.center ?: highlights.first().location
					fragment.mapFragment?.startRoute(highlights, loc, coordinates)
				}
			}
			else -> {
				// A null list is submitted as an empty one.
				val list = obj as List<*>?
				fragment.adapter.submitList(list ?: emptyList())
			}
		}
	}
}
