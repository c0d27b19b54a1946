package mapping

import nu.veldezo.event_core.data.db.ListShortcutsCache

/**
 * The app's one-argument mapping functions, told apart by [kind]: 12 gives the shortcuts of a
 * stored shortcut list (none while nothing is stored).
 */
class MappingLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        12 -> (value as ListShortcutsCache?)?.shortcuts.orEmpty()
        else -> throw IllegalArgumentException("No mapping of kind $kind")
    }
}
