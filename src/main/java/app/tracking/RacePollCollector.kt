package app.tracking

/**
 * Fetches the races anew on every call.
 */
suspend fun TrackingViewModel.refreshRaces() {
        androidx.camera.core.impl.utils.executor.g_2.t(raceRepository.fetchRaces())
    }
