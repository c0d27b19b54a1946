package app.dispatch

/**
 * The process-wide registry that sessions and their observers share: one lock guards the next
 * session id and both observer lists, which are replaced (never changed in place) under it.
 */
object ObserverRegistry {
    @JvmField
    val lock = Any()

    /** The id the next session gets. */
    @JvmField
    var nextId = 1

    /** Told of every value written, in the order registered. */
    @JvmField
    var listeners: List<(Any?) -> Unit> = emptyList()

    /** Told, with the changed values and their session, when a session's changes are applied. */
    @JvmField
    var observers: List<(Any?, Any?) -> Unit> = emptyList()
}
