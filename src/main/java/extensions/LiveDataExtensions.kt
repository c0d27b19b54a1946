package extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A value that is handed out once: a LiveData of these tells each event to its observers a single
 * time, even when the value is delivered again (to a recreated view, say).
 */
open class LiveEvent<out T>(private val content: T) {
    /** Whether [getContentIfNotHandled] has given the content out already. */
    var hasBeenHandled: Boolean = false
        private set

    /** The content the first time, null after that. */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    /** The content, whether it was handled or not. */
    fun peekContent(): T = content
}

/** Runs [onEvent] with each event's content, once per event, while [owner] is active. */
fun <T> LiveData<out LiveEvent<T>?>.observeEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) {
    observe(owner) { event -> event?.getContentIfNotHandled()?.let(onEvent) }
}

/** Sends a new event without content. */
@JvmName("triggerEvent")
fun MutableLiveData<LiveEvent<Unit>>.trigger() {
    value = LiveEvent(Unit)
}

/** Signals observers of a Unit LiveData once more (a one-shot signal carries no data). */
fun MutableLiveData<Unit>.trigger() {
    value = Unit
}

/** Runs [onValue] with each value that is not null, while [owner] is active. */
fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, onValue: (T & Any) -> Unit) {
    observe(owner) { value -> if (value != null) onValue(value) }
}

/** This LiveData as its read-only type, for a ViewModel to hand out. */
fun <T> MutableLiveData<T>.readOnly(): LiveData<T> = this
