/*
 * Forwards every action emitted by the view model's flowHolder to TrackingMapFragment.applyAction
 * for this fragment.
 */
package app.tracking

import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

class CollectMapStateJob(
	private val fragment: TrackingMapFragment,
) {
	suspend fun run() {
		fragment.viewModel.flowHolder.collect { action ->
			TrackingMapFragment.applyAction(fragment, action)
		}
	}
}
