package app.chart

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes [source] until a value of the awaited kind arrives, hands that value to [action] and
 * stops observing. kind 0 takes the first value, 1 the first non-null one, 2 the first non-empty
 * collection.
 */
class OneTimeObserver<T>(
    private val kind: Int,
    private val action: (T) -> Unit,
    private val source: LiveData<T>,
) : Observer<T> {
    override fun onChanged(value: T) {
        val awaited = when (kind) {
            0 -> true
            1 -> value != null
            else -> (value as? Collection<*>)?.isNotEmpty() == true
        }
        if (awaited) {
            source.removeObserver(this)
            action(value)
        }
    }
}
