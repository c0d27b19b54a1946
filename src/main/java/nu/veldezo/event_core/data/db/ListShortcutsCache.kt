package nu.veldezo.event_core.data.db

import nu.veldezo.event_core.data.model.ListShortcut

/**
 * A row of list_shortcuts_cache: the list shortcuts shown for one event.
 */
data class ListShortcutsCache(
    val eventId: Long,
    val shortcuts: List<ListShortcut>,
)
