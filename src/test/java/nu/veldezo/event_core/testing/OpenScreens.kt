package nu.veldezo.event_core.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * The activities a test opens, closed after it ([closeAll] in its @After): one left alive would be
 * recreated by a later test's night-mode change (the app's start sets the stored one).
 * An exception that reaches the main thread's handler while they are open (one thrown in a
 * lifecycleScope coroutine, which would end the app on a phone and which Robolectric only prints)
 * fails the test in [closeAll].
 */
class OpenScreens {
    private val opened = mutableListOf<ActivityController<*>>()
    private val mainThread = Looper.getMainLooper().thread
    private val appHandler = mainThread.uncaughtExceptionHandler
    private val uncaught = mutableListOf<Throwable>()

    fun <A : Activity> open(type: Class<A>, intent: Intent? = null): A {
        mainThread.setUncaughtExceptionHandler { _, e -> uncaught += e }
        return Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()
    }

    fun closeAll() {
        opened.asReversed().forEach { it.close() }
        opened.clear()
        mainThread.uncaughtExceptionHandler = appHandler
        val first = uncaught.firstOrNull() ?: return
        uncaught.drop(1).forEach(first::addSuppressed)
        uncaught.clear()
        throw AssertionError("the app's main thread threw while a screen was open", first)
    }
}
