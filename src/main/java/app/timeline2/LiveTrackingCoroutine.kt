/*
 * Run by EventViewModel.refresh beside the other refresh coroutines: it may sync the profile
 * first, and only touches participants when live tracking is on.
 */
package app.timeline2

import androidx.camera.core.impl.utils.executor.g_2
import com.bumptech.glide.c_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import nu.veldezo.event_core.global.Feature

class LiveTrackingCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (c_2.q()) {
            g_2.t(viewModel.profileRepository.syncProfile())
        }

        // Without live tracking, only the profile step above runs.
        if (!Feature.LIVE_TRACKING.isEnabled()) return

        delay(500)
        g_2.t(viewModel.participantsRepository.runTimed())
    }
}
