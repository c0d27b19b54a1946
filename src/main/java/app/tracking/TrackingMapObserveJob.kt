/*
 * Connects the tracking map fragment to its view models once the map is ready. It waits for the
 * map, registers LiveData observers tied to the view lifecycle, and launches three collectors. It
 * then suspends in repeatOnLifecycle, so the call returns only when that lifecycle ends.
 */
package app.tracking

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ktx.viewLifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

suspend fun TrackingMapFragment.observeTrackingMap(scope: CoroutineScope) {
        awaitMap()
        // If the scope was cancelled during awaitMap, this throws CancellationException, and no
        // observers are registered.
        scope.ensureActive()
        viewModel.timeline.observe(viewLifecycleOwner) {
            timelineLoop = it
        }
        // Mode 0 of TrackingMapObserver clears the markers and redraws each newly selected race.
        viewModel.selectedRace.observe(viewLifecycleOwner, TrackingMapObserver(this, 0))
        viewModel.trackingState.observe(viewLifecycleOwner, this::onTrackingState)
        viewModel.displayedLoop.observe(viewLifecycleOwner) {
            mapHolder.zoomToTimingLoop()
        }
        mainViewModel.raceLoopsByParticipant.observe(viewLifecycleOwner) {
            mapHolder.setRaceLoops(viewModel.displayedLoop.value)
        }

        // These two run in the fragment's lifecycleScope, while the user-location collector below
        // uses viewLifecycleScope.
        lifecycleScope.launch { observeParticipantMarkers() }
        lifecycleScope.launch { observeSelectedParticipant() }
        viewLifecycleScope.launch { observeUserLocation() }

        // Map refreshes are only collected while the view is resumed
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // The collection is cancelled each time the view leaves RESUMED and restarts when it
            // returns.
            collectMapRefreshes()
        }
    }
