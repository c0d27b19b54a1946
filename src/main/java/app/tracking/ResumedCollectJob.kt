/*
 * Collects followState through MapStateCollectJob only while the fragment view is at least
 * RESUMED. Collection is cancelled on pause and restarted on each resume until the view is
 * destroyed.
 */
package app.tracking

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

suspend fun ResumedCollectJob(trackingMapFragment: TrackingMapFragment) {
    trackingMapFragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        MapStateCollectJob(trackingMapFragment)
    }
}
