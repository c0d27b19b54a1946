/*
 * Forwards each followState value from the fragment's view model to onViewModeSelected, suspending
 * until the calling coroutine is cancelled.
 */
package app.tracking

import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

suspend fun MapStateCollectJob(trackingMapFragment: TrackingMapFragment) {
    trackingMapFragment.viewModel.followState.collect {
        state -> trackingMapFragment.onViewModeSelected(state)
    }
}
