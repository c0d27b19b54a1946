package nu.veldezo.event_core.gps_tracking

import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.di.ApplicationComponent
import app.event.display.GpsLiveTrackingSession
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.GpsSessionState
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import nu.veldezo.eventapp.EventApplication
import nu.veldezo.event_core.testing.endAppProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The GPS service in the app itself: it takes the app graph's repositories and follows the session stored through them. */
@RunWith(RobolectricTestRunner::class)
class GpsTrackingInAppTest {
    private val app: EventApplication = ApplicationProvider.getApplicationContext()

    @After
    fun endProcessWideServices() {
        endAppProcess()
    }

    @Test
    fun theServiceFollowsTheSessionStoredThroughTheAppsRepository() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val graph = app.generatedComponent() as ApplicationComponent
        val service = Robolectric.buildService(GpsTrackingService::class.java).create().get()
        assertSame(graph.participantRepository(), service.participantRepository)

        val start = TimingLoop(1, "Start", TimingLoopType.START, 46.0, 8.0, 0.0)
        val session = GpsLiveTrackingSession(
            5, 11, Race(3, name = "10K", timingLoops = listOf(start)),
            LastGpsPassing(start, ZonedDateTime.now(), null), GpsTrackingService.Type.TIMELINE, GpsSessionState.Started,
        )
        runBlocking { graph.gpsLiveTrackingRepository().saveSession(session) }
        for (i in 0 until 300) {
            if (runCatching { service.gpsTrackingSession.id == 5L }.getOrDefault(false)) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(11L, service.gpsTrackingSession.participantId)
    }
}
