package app.dispatch

import kotlin.jvm.internal.Lambda

/**
 * Callback built from two other callbacks. Kind 0 opens a [NestedSession] under the given
 * [Session] with a fresh id; every other kind calls [first] and then [second] with the value.
 */
class ChainedAction(
    @JvmField val first: (Any?) -> Any?,
    @JvmField val second: (Any?) -> Any?,
    @JvmField val kind: Int,
) : Lambda<Any>(1), (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val parent = value as Session
                // The id is read and incremented under the registry lock, so two sessions never
                // share an id; post-increment hands out the old value, e.g. nextId 5 gives id 5
                // and leaves 6.
                val id = synchronized(ObserverRegistry.lock) {
                    ObserverRegistry.nextId++
                }
                return NestedSession(id, parent, first, second)
            }

            1 -> {
                first(value)
                second(value)
                return Unit
            }

            else -> {
                first(value)
                second(value)
                return Unit
            }
        }
    }
}
