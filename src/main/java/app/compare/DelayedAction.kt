/*
 * Suspends the calling coroutine for 1000 ms, then returns.
 */
package app.compare

import kotlinx.coroutines.delay

class DelayedAction {
    suspend fun run() {
        delay(1000)
    }
}
