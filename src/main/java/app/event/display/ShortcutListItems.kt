package app.event.display

import nu.veldezo.event_core.data.model.ListShortcut

/**
 * The shortcuts a shortcut list shows, in order.
 */
data class ShortcutListItems(
    val items: List<ListShortcut>,
)
