package app.following

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer backed by a function; equal to any other adapter wrapping the same function.
class FunctionDelegate(val function: (Any?) -> Unit, val kind: Int) :
    FunctionAdapter,
    Observer<Any?> {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean = when {
        // Equality ignores kind, so removing an observer with a new adapter around the same
        // function matches the registered one.
        other is Observer<*> && other is FunctionAdapter -> function == other.functionDelegate
        else -> false
    }

    override fun hashCode(): Int = function.hashCode()
}
