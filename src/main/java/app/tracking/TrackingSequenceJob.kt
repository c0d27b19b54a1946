/*
 * Calls startLiveTracking on startTimes between beginUpdate and endUpdate, and endUpdate runs even
 * if starting throws.
 */
package app.tracking

class TrackingSequenceJob(
	private val repository: TrackingSessionRepository,
	private val session: TrackingSession,
) {
	suspend fun run() {
		repository.beginUpdate()
		try {
			repository.startTimes.startLiveTracking(session)
		} finally {
			repository.endUpdate()
		}
	}
}
