/*
 * Flags loading while the timetable refreshes, and clears the flag even when the refresh throws.
 */
package app.race.detail

import androidx.camera.core.impl.utils.executor.g_2

suspend fun RaceViewModel.syncTimetable(raceId: Long) {
    loadingState.value = true
    try {
        g_2.t(timetableRepository.refreshTimetable(raceId))
    } finally {
        loadingState.value = false
    }
}
