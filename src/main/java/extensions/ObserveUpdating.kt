package extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged

/** Runs [onUpdate] with each value that differs from the one before, while [owner] is active. */
fun <T> LiveData<T>.observeUpdating(owner: LifecycleOwner, onUpdate: (T) -> Unit) {
    distinctUntilChanged().observe(owner) { onUpdate(it) }
}
