package nu.veldezo.event_core.testing

import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * The activities a test opens, closed after it ([closeAll] in its @After): one left alive would be
 * recreated by a later test's night-mode change (the app's start sets the stored one).
 */
class OpenScreens {
    private val opened = mutableListOf<ActivityController<*>>()

    fun <A : Activity> open(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    fun closeAll() {
        opened.asReversed().forEach { it.close() }
        opened.clear()
    }
}
