/*
 * Polls once a second until 15 seconds have passed since the view model's startTime, then posts
 * true to clock once; cancelling the job stops it at delay.
 */
package app.tracking

import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

internal suspend fun RaceTrackingViewModel.checkTimeout() {
    while (true) {
        val timeElapsed = Date().time - startTime
        if (timeElapsed >= TimeUnit.SECONDS.toMillis(15)) {
            clock.postValue(true)
            // Posted once: the loop ends here.
            return
        }
        delay(1000)
    }
}
