/*
 * Acts on values from the fragment's flows according to collectorType. Type 0 treats each value as
 * TrackingData: it launches TrackingDataCoroutine and sets the selected participant. Any other
 * type treats the value as a nullable Race and rebuilds the map overview. The casts are unchecked,
 * so each collector must only be attached to a flow of the matching type, or emit throws
 * ClassCastException.
 */
package app.participant

import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment
import app.dialog.ParticipantShareLoader
import app.tracking.TrackingData

internal class ParticipantDetailStateCollector(
    private val fragment: ParticipantDetailBottomSheetFragment,
    private val collectorType: Int
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    when (collectorType) {
      0 -> {
        val trackingData = value as TrackingData
        val googleMap = fragment.googleMap
        val viewModel = fragment.viewModel
        val context = fragment.requireContext()
        // Runs in the view model's scope, so it outlives this collector's lifecycle-bound
        // collection.
        viewModel.viewModelScope.launch(
        block = TrackingDataCoroutine(trackingData, viewModel, googleMap, context))
        val selected = fragment.args.participantId
        // -1 means no participant is selected
        val selectedId = if (selected != -1L) selected else null
        fragment.viewModel.mapController.value = selectedId
      }
      else -> {
        // A null race is ignored, and the overlay and map card stay as they were.
        val race = value as Race?
        if (race != null) {
          val viewModel = fragment.viewModel
          // Both caches are cleared before loading, so nothing from an earlier race remains.
          viewModel.mapController.clear()
          viewModel.markerCache.clear()
          if (race.participants.isNotEmpty()) {
            ParticipantShareLoader.load(fragment.requireContext(), fragment.googleMap, race.name,
            race.participants, fragment.binding.mapCard,
            ParticipantShareCallback(fragment, 2), 976)
          }
          // The overlay is hidden for every non-null race, while the map card is shown only when
          // the race has participants.
          fragment.binding.mapLoadingOverlay.visibility = View.GONE
          fragment.binding.mapCard.visibility = if (race.participants.isNotEmpty()) View.VISIBLE else View.GONE
        }
      }
    }
  }
}
