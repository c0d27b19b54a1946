/*
 * Coroutine body, launched by TrackingViewModel.refreshProfile, that syncs the profile through the
 * view model's repository and passes the result to g_2.t, but only when c_2.q() returns true.
 */
package app.route.listeners

import androidx.camera.core.impl.utils.executor.g_2
import com.bumptech.glide.c_2
import kotlinx.coroutines.CoroutineScope

class ProfileRefresher(private val viewModel: TrackingViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (c_2.q()) {
            val result = viewModel.profileRepository.syncProfile()
            g_2.t(result)
        }
    }
}
