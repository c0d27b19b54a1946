package nu.veldezo.event_core.gps_tracking

import android.Manifest
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.di.ApplicationComponent
import app.event.display.GpsLiveTrackingSession
import app.session.Clock
import events.tracx.jungfraumarathon.R
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.GpsSessionState
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.splash.SplashActivity
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import nu.veldezo.eventapp.EventApplication
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend
import standin.playservices.StandInFusedLocation

/**
 * GPS self-tracking in the app itself: the live map opened to track (as the quick-settings tile
 * and the participant screen open it) starts the GPS service for the stored session; the phone's
 * fixes along the course (from the location stand-in) pass the timing loops, and the passings go
 * to the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class GpsTrackingInAppTest {
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // One backend for the whole class, closed in @AfterClass.
            backend = StandInBackend.start(0)
            backend.useForApp()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }

    private val screens = OpenScreens()

    @After
    fun endProcessWideServices() {
        // Screens are closed before the process state is cleared; closeAll also fails the test if
        // the main thread threw while they were open.
        screens.closeAll()
        endAppProcess()
    }

    @Test
    fun theLiveMapStartsSelfTracking_andFixesAlongTheCourseSendThePassings() {
        // Runs the androidx.startup initializers under the app's authority before any screen
        // opens.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val app = ApplicationProvider.getApplicationContext<EventApplication>()
        // Both location permissions are granted on the application's shadow, so permission checks
        // made by the map and the service see them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Taken from the app's own singleton component, so the session saved here is the one the
        // app and its service read.
        val sessions = (app.generatedComponent() as ApplicationComponent).gpsLiveTrackingRepository()
        // Ingrid (5001) tracks herself in the marathon (race 201) from its start, as the stand-in's race has its loops.
        val loops = listOf(
            TimingLoop(301, "Start", TimingLoopType.START, 58.9712, 5.7310, 0.0),
            TimingLoop(302, "Lighthouse", TimingLoopType.SPLIT, 58.9790, 5.7465, 10000.0),
            TimingLoop(303, "Half way", TimingLoopType.SPLIT, 58.9712, 5.7310, 21097.0, isHidden = true),
            TimingLoop(304, "Finish", TimingLoopType.FINISH, 58.9712, 5.7310, 42195.0),
        )
        // saveSession suspends; runBlocking makes the session stored before the splash opens.
        runBlocking {
            sessions.saveSession(
                GpsLiveTrackingSession(
                    1, 5001, Race(201, name = "Marathon", timingLoops = loops),
                    LastGpsPassing(loops[0], ZonedDateTime.now().minusMinutes(5), null),
                    GpsTrackingService.Type.TIMELINE, GpsSessionState.Started,
                ),
            )
        }
        // The splash opens first, and the intent it started is the one used to open MainActivity.
        val splash = screens.open(SplashActivity::class.java)
        val main = screens.open(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
        // Lets the work that the main activity posted during its start run.
        shadowOf(Looper.getMainLooper()).idle()
        // Sets event 101 in Clock's static state; endAppProcess clears it after the test.
        Clock.setCurrentEvent(Event(id = 101, name = "Harbour Run"))

        main.navController.navigate(R.id.tracking, bundleOf("startTracking" to true))
        // The map asks for the GPS service; Android starts it.
        assertTrue(idleUntil { shadowOf(app).peekNextStartedService()?.component?.className == GpsTrackingService::class.java.name })
        // Creates the service from the started intent and delivers one start command with flags 0
        // and start id 1.
        val service = Robolectric.buildService(GpsTrackingService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        assertTrue(idleUntil { StandInFusedLocation.requested })

        val run = StandInFusedLocation.route("harbour-marathon.txt")
        // Each call delivers fixes from the route's start up to line (exclusive), so the second
        // call resends the first four before going on, then waits for passed.
        fun runTo(line: Int, passed: () -> Boolean) {
            run.subList(0, line).forEach { StandInFusedLocation.deliver(it) }
            assertTrue(idleUntil(done = passed))
        }
        // The session began at the Start loop, so after four fixes the Lighthouse loop (302) is
        // expected as the last passing.
        runTo(4) { service.gpsTrackingSession.lastPassing?.timingLoop?.id == 302L }
        // Every fix but the last is expected to reach the hidden Half way loop (303).
        runTo(run.size - 1) { service.gpsTrackingSession.lastPassing?.timingLoop?.id == 303L }
        StandInFusedLocation.deliver(run.last())
        // The final fix alone must end tracking, which is seen as the stored session being
        // deleted.
        assertTrue(idleUntil { runBlocking { sessions.getSession() } == null })

        val passings = backend.requests.filter { it.startsWith("POST /v1/participants/5001/passings") }
        // Passings are matched by request line prefix, and all recorded requests are printed if
        // the count is not two.
        assertEquals(backend.requests.toString(), 2, passings.size)
    }
}
