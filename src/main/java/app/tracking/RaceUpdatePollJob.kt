package app.tracking

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Refreshes the markers of the selected race every two seconds while the scope is active
suspend fun RaceTrackingViewModel.pollRaceMarkers(scope: CoroutineScope) {
        // Stops once the scope is cancelled; delay also throws on cancellation.
        while (scope.isActive) {
            selectedRace.value?.let { race ->
                val loops = race.timingLoops
                // Skips the update until raceLoops has entries, then tries again two seconds
                // later.
                if (raceLoops.isNotEmpty()) {
                    viewModelScope.launch { updateMarkers(loops) }
                }
            }
            delay(2000L)
        }
    }
