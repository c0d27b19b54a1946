/*
 * Wraps a function as a LiveData observer; equality and hash follow the wrapped function, so two
 * adapters around the same function compare equal whatever their type.
 */
package app.participants

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Generic adapter for LiveData observers
class ObserverFunctionAdapter<T>(val function: (T?) -> Unit, val type: Int) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = function.hashCode()
}
