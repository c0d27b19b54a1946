package nu.veldezo.event_core.feature.tracking

import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.di.ApplicationComponent
import app.session.Clock
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.model.LatLng
import events.tracx.jungfraumarathon.R
import java.time.Duration
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.race_list.RaceListBottomSheetFragment
import nu.veldezo.event_core.feature.splash.SplashActivity
import nu.veldezo.event_core.feature.tracking.bottomsheet.race_detail.RaceDetailBottomSheetFragment
import nu.veldezo.eventapp.EventApplication
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend
import standin.playservices.StandInGoogleMap

/**
 * The live tracking map opened from the app's main screen: the race button opens the race list; the race picked there is
 * drawn by the app's map code on the map (the Play-services stand-in): its course, the followed
 * participants where their live passings put them, and the camera on the course.
 */
@RunWith(RobolectricTestRunner::class)
class TrackingMapScreenTest {
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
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
        screens.closeAll()
        endAppProcess()
    }

    @Test
    fun thePickedRacesCourseAndParticipantsAreDrawnOnTheMap() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val splash = screens.open(SplashActivity::class.java)
        val main = screens.open(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        // Event 102's half marathon (race 203): the map shows the participants one follows, by their live passings.
        Clock.setCurrentEvent(Event(id = 102, name = "Riverside Half"))
        val participants = (ApplicationProvider.getApplicationContext<EventApplication>().generatedComponent() as ApplicationComponent)
            .participantRepository()
        runBlocking {
            participants.toggleFollowing(Participant(5101, raceId = 203, firstName = "Lena", lastName = "Hoffmeister"))
            participants.toggleFollowing(Participant(5102, raceId = 203, firstName = "Jan", lastName = "Wiesner"))
        }

        main.navController.navigate(R.id.tracking)
        shadowOf(Looper.getMainLooper()).idle()
        val host = main.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        val screen = host.childFragmentManager.primaryNavigationFragment as TrackingMapFragment
        // the race button opens the race list; the race picked there goes back to the map, and the sheet closes
        screen.binding.raceButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = host.childFragmentManager.fragments.filterIsInstance<RaceListBottomSheetFragment>().single()
        assertTrue(idleUntil(Duration.ofMillis(50)) { sheet.binding.racesRecycler.childCount > 0 })
        sheet.binding.racesRecycler.children.first { it.findViewById<TextView>(R.id.name).text == "Half marathon" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isAdded)

        val map = { StandInGoogleMap.shown.single() }
        val drawn = idleUntil(Duration.ofMillis(50)) {
            screen.map != null && map().polylines.isNotEmpty() && map().markers.count { it.title != null } == 2
        }
        assertTrue("course and markers drawn: ${StandInGoogleMap.shown.map { "${it.polylines.size} lines, ${it.markers.map { m -> m.title }}" }}", drawn)

        val course = map().polylines.single()
        assertEquals(listOf(LatLng(52.1304, 11.62), LatLng(52.1402, 11.635), LatLng(52.1304, 11.62)), course.points)
        assertEquals(Color.parseColor("#43A047"), course.color)
        // Both finished: their markers are at the finish.
        val followed = map().markers.filter { it.title != null }
        assertEquals(setOf("Lena Hoffmeister", "Jan Wiesner"), followed.map { it.title }.toSet())
        assertTrue(followed.all { it.position == LatLng(52.1304, 11.62) && it.visible })
        // The race's points of interest (the stand-in's one for event 102) are drawn as markers of their own.
        val poi = { m: StandInGoogleMap.Marker -> m.tag?.let { ObjectWrapper.unwrap<Any>(it) } as? Poi }
        assertTrue(idleUntil(Duration.ofMillis(50)) { map().markers.any { poi(it)?.name == "Start and finish" && it.position == LatLng(52.1304, 11.62) } })
        // The camera shows the whole course (top down when the race is picked, then chase).
        val camera = map().camera.target
        assertTrue("$camera", camera.latitude in 52.1304..52.1402 && camera.longitude in 11.62..11.635)
        assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("GET /v1/events/102/races") })

        // "Race info" opens the picked race's detail: its name and the stand-in's counts of men and women in it.
        screen.binding.bottomNavigation.selectedItemId = R.id.race_detail
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.raceDetailBottomSheetFragment, main.navController.currentDestination?.id)
        val detailSheet = host.childFragmentManager.fragments.filterIsInstance<RaceDetailBottomSheetFragment>().single()
        val detail = detailSheet.requireView()
        assertTrue(idleUntil(Duration.ofMillis(50)) { detail.findViewById<TextView>(R.id.raceDetailName).text == "Half marathon" })
        assertEquals("2", detail.findViewById<TextView>(R.id.raceDetailMen).text.toString())
        assertEquals("2", detail.findViewById<TextView>(R.id.raceDetailWomen).text.toString())
        // Closed, the sheet leaves the map with no tab checked.
        detailSheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.unchecked_default, screen.binding.bottomNavigation.selectedItemId)
    }

    @Test
    fun withNoRacePicked_theMapShowsTheEventsFirstRaceOnceTheRacesArrive() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val splash = screens.open(SplashActivity::class.java)
        val main = screens.open(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        // Event 101 (no race stored, no own participant): its races are fetched when the map opens; the marathon is first.
        Clock.setCurrentEvent(Event(id = 101, name = "Harbour Run"))

        main.navController.navigate(R.id.tracking)
        val map = { StandInGoogleMap.shown.singleOrNull() }
        assertTrue(idleUntil(Duration.ofMillis(50)) { map()?.polylines?.isNotEmpty() == true })
        assertEquals(LatLng(58.9712, 5.731), map()!!.polylines.single().points.first())
    }
}
