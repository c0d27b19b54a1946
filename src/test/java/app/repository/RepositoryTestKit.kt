package app.repository

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.robolectric.Shadows.shadowOf

/** Observes the LiveData until a delivered value satisfies [done]; that value. */
fun <T> LiveData<T>.awaitUntil(done: (T?) -> Boolean): T? {
    var last: T? = null
    var delivered = false
    val observer = Observer<T> { last = it; delivered = true }
    observeForever(observer)
    try {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (delivered && done(last)) return last
            Thread.sleep(10)
        }
        error("no matching value delivered; last: $last")
    } finally {
        removeObserver(observer)
    }
}
