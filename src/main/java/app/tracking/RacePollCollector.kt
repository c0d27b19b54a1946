/*
 * Fetches races from the repository and passes the result to g_2.t.
 */
package app.tracking

suspend fun RaceTrackingViewModel.refreshRaces() {
        androidx.camera.core.impl.utils.executor.g_2.t(raceRepository.fetchRaces())
    }
