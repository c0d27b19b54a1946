/*
 * Drives the running app from MainActivity into the onboarding. With event 104 stored as the
 * active event, the start lands on the create-profile step, and its continue button must move
 * navigation on to the anonymous-name step. The backend is started once for the class, before the
 * application reads its base URLs. After each test the screens are closed and the process-wide
 * services are ended.
 */
package nu.veldezo.event_core.feature.onboarding

import android.view.View
import androidx.startup.InitializationProvider
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.StandInBackend

/** The create-profile onboarding in the running app: the event's first onboarding part opens it from the timeline. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFromStartTest {
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StandInBackend.start().apply { useForApp() } }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.close()
    }

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        endAppProcess()
    }

    /**
     * Idles the app until the condition holds or 15 seconds pass, and fails the test with a
     * message rather than returning false.
     */
    private fun await(done: () -> Boolean) = check(idleUntil(timeoutMillis = 15_000, done = done)) { "the screen did not get there" }

    @Test
    fun anEventWithNoOnboardingDoneOpensTheCreateProfileStep_whoseContinueGoesOnToTheName() {
        // Runs the androidx startup initializers as the process would, since the test opens
        // MainActivity directly and not through the launcher.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        // The stand-in's event 104 has no onboarding part done: the first is the create-profile onboarding.
        AppPreferences.activeEvent = 104L
        // The active event is stored before the activity opens, so its start reads event 104 and
        // does not open the events list.
        val main = screens.open(MainActivity::class.java)
        await { main.navController.currentDestination?.id == R.id.onboardingCreateProfileFragment }

        // The click has to reach the step's own continue button, which is found through the
        // activity's view tree.
        main.findViewById<View>(R.id.continueButton).performClick()
        await { main.navController.currentDestination?.id == R.id.onboardingAnonymousNameFragment }
    }
}
