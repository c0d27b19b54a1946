package app.repository

import app.api.AccountApi
import app.dao.EventDao
import app.dao.TrackingDaos
import app.session.Clock

class ShortcutRepository(
    private val listShortcutsCacheDao: TrackingDaos,
    private val shortcutsDao: EventDao,
    private val shortcutApi: AccountApi,
) {
    /**
     * The key is read from Clock once, when this is called.
     */
    fun observeListShortcuts() = listShortcutsCacheDao.observeByEventId(Clock.now())
}
