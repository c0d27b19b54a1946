package nu.veldezo.event_core.testing

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper (its clock moved on by [step] each round, when given) until [done] holds,
 * for at most [timeoutMillis] of real time: network and database answers arrive on other threads,
 * and a busy machine may be slow. Whether [done] held.
 */
fun idleUntil(step: Duration = Duration.ZERO, timeoutMillis: Long = 30_000, done: () -> Boolean): Boolean {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.nanoTime() + timeoutMillis * 1_000_000
    while (true) {
        if (step.isZero) looper.idle() else looper.idleFor(step)
        if (done()) return true
        if (System.nanoTime() > end) return false
        Thread.sleep(10)
    }
}
