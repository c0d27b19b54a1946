/*
 * Calls stopLiveTracking on finishTimes between beginUpdate and endUpdate, and endUpdate runs even
 * if stopping throws.
 */
package app.tracking

class RefreshTrackingJob(
	private val repository: TrackingSessionRepository,
	private val session: TrackingSession,
) {
	suspend fun run() {
		repository.beginUpdate()
		try {
			repository.finishTimes.stopLiveTracking(session)
		} finally {
			repository.endUpdate()
		}
	}
}
