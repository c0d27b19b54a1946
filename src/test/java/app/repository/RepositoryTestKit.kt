/*
 * awaitUntil observes a LiveData forever, idles until a matching value arrives, and removes its
 * observer even when it throws.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import nu.veldezo.event_core.testing.idleUntil

/** Observes the LiveData until a delivered value satisfies [done]; that value. */
fun <T> LiveData<T>.awaitUntil(done: (T?) -> Boolean): T? {
    var last: T? = null
    var delivered = false
    val observer = Observer<T> { last = it; delivered = true }
    observeForever(observer)
    try {
        // delivered tells a delivered null apart from no delivery at all.
        if (idleUntil { delivered && done(last) }) return last
        error("no matching value delivered; last: $last")
    } finally {
        removeObserver(observer)
    }
}
