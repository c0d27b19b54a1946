/*
 * Runs CollectMapStateJob only while the fragment's view lifecycle is at least RESUMED, cancelling
 * collection when it drops below that and restarting it on each resume.
 */
package app.tracking

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

class CollectOnResumedJob(
	private val fragment: TrackingMapFragment,
) {
	suspend fun run() {
		fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
			CollectMapStateJob(fragment).run()
		}
	}
}
