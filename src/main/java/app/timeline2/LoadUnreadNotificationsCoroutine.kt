/*
 * Part of EventViewModel.refresh: it fetches unread notifications through the view model's
 * notificationsRepository and passes their count to UnreadNotifications; a null result changes
 * nothing.
 */
package app.timeline2

import androidx.camera.core.impl.utils.executor.g_2
import app.dialog.UnreadNotifications
import kotlinx.coroutines.CoroutineScope
import nu.veldezo.event_core.data.model.NotificationsUnread

class LoadUnreadNotificationsCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (g_2.t(viewModel.notificationsRepository.fetchUnread()) as NotificationsUnread?)?.let { unread ->
            UnreadNotifications.update(unread.count)
        }
    }
}
