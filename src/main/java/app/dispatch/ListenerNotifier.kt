package app.dispatch

import kotlin.jvm.internal.Lambda

/**
 * Single-argument callback whose behaviour is selected by [kind]: kind 0 hands the value to
 * every listener registered in [ObserverRegistry], any other kind ignores it.
 */
class ListenerNotifier(arity: Int, @JvmField val kind: Int) :
    Lambda<Unit>(arity), (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // Listeners are invoked while the registry lock is held, so the list cannot change
            // mid-loop and other threads wanting the lock wait until every listener returns.
            0 -> synchronized(ObserverRegistry.lock) {
                val listeners = ObserverRegistry.listeners
                for (i in 0 until listeners.size) {
                    listeners[i].invoke(value)
                }
            }

            else -> Unit
        }
    }

    companion object {
        /** Forwards the value to all registered listeners. */
        @JvmField
        val notifyListeners = ListenerNotifier(1, 0)

        /** Accepts a session and does nothing with it. */
        @JvmField
        val noOp = ListenerNotifier(1, 1)
    }
}
