/*
 * Shows the cached notifications, then fetches the first page and stores its pagination when there
 * is one. After that it fetches the next page and ends the refresh.
 */
package notifications.ui

import androidx.camera.core.impl.utils.executor.g_2

suspend fun refreshNotifications(viewModel: NotificationsViewModel) {
    val repository = viewModel.repository
    viewModel.loadFromCache()
    val page = g_2.t(repository.fetchFirstPage())
    if (page != null) {
        viewModel.pagination = page.pagination
    }
    g_2.t(repository.fetchNextPage())
    viewModel.refreshFromServer()
}
