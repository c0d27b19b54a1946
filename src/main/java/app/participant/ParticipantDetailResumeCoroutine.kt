/*
 * Loads the map first. If the caller's scope is still active, it then starts LoadRaceCoroutine in
 * the view model's scope and collects participant detail whenever the view lifecycle is RESUMED.
 */
package app.participant

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

internal suspend fun ParticipantDetailBottomSheetFragment.`resumeParticipantDetail`(scope: CoroutineScope) {
  loadMap()
  // Throws CancellationException here if the scope was cancelled during loadMap, so the race load
  // is not launched.
  scope.ensureActive()
  viewModel.viewModelScope.launch(block = LoadRaceCoroutine(viewModel))
  val lifecycle = viewLifecycleOwner.lifecycle
  val state = Lifecycle.State.RESUMED
  lifecycle.repeatOnLifecycle(state) {
    loadParticipantDetail()
  }
}
