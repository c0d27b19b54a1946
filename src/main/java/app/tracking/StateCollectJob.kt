/*
 * Forwards each mapState value from the fragment's view model to onMapStateChanged, suspending
 * until the calling coroutine is cancelled.
 */
package app.tracking

import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

suspend fun StateCollectJob(trackingMapFragment: TrackingMapFragment) {
    trackingMapFragment.viewModel.mapState.collect {
        state -> trackingMapFragment.onMapStateChanged(state)
    }
}
