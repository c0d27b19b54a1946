/*
 * Each refreshFlow emission zooms the map holder to the timing loop.
 */
package app.tracking

import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

suspend fun TrackingMapFragment.collectMapRefreshes() {
        viewModel.refreshFlow.collect { mapHolder.zoomToTimingLoop() }
    }
