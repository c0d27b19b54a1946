/*
 * Waits 60 seconds before the first fetch, then runs FetchPassings on livePassingRepository every
 * 60 seconds without end, until the coroutine is cancelled during a delay.
 */
package app.tracking

import androidx.camera.core.impl.utils.executor.g_2
import nu.veldezo.event_core.util.Logger
import app.repository.FetchPassings
import kotlinx.coroutines.delay

internal class PollingLoop(private val viewModel: RaceTrackingViewModel) {
  suspend fun run() {
    Logger.instance.debug("POLLING: TRIGGERED")
    delay(60_000L)
    while (true) {
      Logger.instance.debug("POLLING: FETCHING")
      g_2.t(g_2.i(FetchPassings(viewModel.livePassingRepository)))
      Logger.instance.debug("POLLING: TRIGGERED")
      delay(60_000L)
    }
  }
}
