package shortcut

import nu.veldezo.event_core.data.model.ListShortcut

/**
 * The stored shortcuts of the event as one shortcut's screen sees them: [queryId] is the id the
 * screen asked for while that shortcut is among [shortcuts], else RemovedShortcutQueryId.
 */
data class ShortcutsQuery(
    val queryId: Any,
    val shortcuts: List<ListShortcut>,
)
