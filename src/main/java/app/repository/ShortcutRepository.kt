package app.repository

import app.api.AccountApi
import app.dao.EventDao
import app.dao.TrackingDaos
import androidx.camera.core.impl.utils.executor.g_2
import app.session.Clock
import nu.veldezo.event_core.data.db.ListShortcutsCache

class ShortcutRepository(
    private val listShortcutsCacheDao: TrackingDaos,
    private val shortcutsDao: EventDao,
    private val shortcutApi: AccountApi,
) {
    /**
     * The key is read from Clock once, when this is called.
     */
    fun observeListShortcuts() = listShortcutsCacheDao.observeByEventId(Clock.now())

    /**
     * Fetches the event's list shortcuts and stores them in place of the stored ones; the
     * fetched list on success.
     */
    suspend fun update(eventId: Long) = g_2.i {
        shortcutApi.fetchShortcuts(eventId).also { listShortcutsCacheDao.insertShortcuts(ListShortcutsCache(eventId, it)) }
    }

    /** One shortcut page of the current event, as the server has it now. */
    suspend fun fetchShortcut(shortcutId: Long) = g_2.i { shortcutApi.fetchShortcut(Clock.now(), shortcutId) }

    companion object {
        /** The stored list shortcuts of the current event (see observeListShortcuts). */
        @JvmStatic
        fun observeShortcuts(repository: ShortcutRepository) = repository.observeListShortcuts()
    }
}
