package app.tracking

import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

internal suspend fun RaceTrackingViewModel.checkTimeout() {
    while (true) {
        val timeElapsed = Date().time - startTime
        if (timeElapsed >= TimeUnit.SECONDS.toMillis(15)) {
            clock.postValue(true)
            // When this loop runs inside refreshJob, the cancel ends it at the next delay.
            refreshJob?.cancel()
            refreshJob = null
        }
        delay(1000)
    }
}
