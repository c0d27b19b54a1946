package app.error

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that hands each sent event to observers once: an event sent before anyone observes
 * is kept until the first observer takes it, and it is not delivered again on re-subscription.
 * type 0 delivers on the calling (main) thread, any other type posts to the main thread, so
 * events may be sent from any thread.
 */
open class ErrorEventSink<T>(val type: Int) : MutableLiveData<T>() {

    val pending = AtomicBoolean(false)

    fun sendEvent(event: T) {
        pending.set(true)
        if (type == 0 || Looper.myLooper() == Looper.getMainLooper()) {
            value = event
        } else {
            postValue(event)
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value -> report(observer, this, value) }
    }

    companion object {
        /** Delivers value to observer only while an event of sink is still pending. */
        @JvmStatic
        fun <T> report(observer: Observer<in T>, sink: ErrorEventSink<T>, value: T) {
            if (sink.pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }
}
