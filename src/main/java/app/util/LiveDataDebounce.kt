package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This LiveData's values, each passed on only once [timeoutMillis] went by without a newer one: a
 * burst of changes gives its last value. The delays run in [scope].
 */
fun <T> LiveData<T>.debounce(scope: CoroutineScope, timeoutMillis: Long): LiveData<T> {
    val source = this
    return MediatorLiveData<T>().apply {
        var pending: Job? = null
        addSource(source) { value ->
            pending?.cancel()
            pending = scope.launch {
                delay(timeoutMillis)
                this@apply.value = value
            }
        }
    }
}
