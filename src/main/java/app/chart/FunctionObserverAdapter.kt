package app.chart

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards every value to [callback].
 */
class FunctionObserverAdapter(
    @JvmField val callback: (Any?) -> Unit,
    @JvmField val variant: Int,
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        callback.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = callback

    // Equal to any adapted observer that wraps the same function

    override fun equals(other: Any?): Boolean {
        // Accepts any adapter that exposes a function delegate, not just this class, and ignores
        // variant, so adapters that differ only in variant are equal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return (callback == other.getFunctionDelegate())
        }
        return false
    }

    /**
     * Hashes the callback alone, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return callback.hashCode()
    }
}
