/*
 * Fetches the page at url and appends its items after those shown, keeping its pagination; a null
 * result changes nothing.
 */
package notifications.ui

import androidx.camera.core.impl.utils.executor.g_2

suspend fun loadNotificationsPage(viewModel: NotificationsViewModel, url: String) {
    val repository = viewModel.repository
    val page = g_2.t(repository.fetchPage(url)) ?: return
    viewModel.pagination = page.pagination
    val merged = (viewModel.notifications.value ?: emptyList()).toMutableList()
    merged.addAll(page.items)
    viewModel.mutableNotifications.value = merged
}
