package nu.veldezo.event_core.testing

import androidx.test.core.app.ApplicationProvider
import app.preferences.AppPreferences
import app.session.Clock
import com.google.firebase.FirebaseApp
import org.koin.core.context.stopKoin
import standin.playservices.StandInFusedLocation

/**
 * Ends what the app's start made for the process, in a test's @After: the event it chose and showed
 * (stored and in Clock's static state), Koin, Firebase and the phone's location (the location stand-in). The next test's application starts
 * without them, as a new process does.
 */
fun endAppProcess() {
    AppPreferences.activeEvent = null
    Clock.eventId = null
    Clock.setCurrentEvent(null)
    stopKoin()
    FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).forEach { it.delete() }
    StandInFusedLocation.reset()
}
