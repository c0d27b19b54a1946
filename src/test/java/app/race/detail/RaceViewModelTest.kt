/*
 * Tests RaceViewModel over a real RaceRepository and TimetableRepository on a RepositoryFixture,
 * with Robolectric's main looper driving its timed UI state. The tests set refreshTrigger to race
 * 3 before acting, and openRaceMap shows that without it no action is produced. Server replies are
 * queued before each call and taken in request order, and awaitUntil waits for the ViewModel's
 * flows to reach the expected value. The timetable and highlight tests also check that earlier
 * data survives or is combined correctly from Room.
 */
package app.race.detail

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.RaceRepository
import app.repository.RepositoryFixture
import app.repository.TimetableRepository
import app.repository.awaitUntil
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import java.time.Duration
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The timetable screen's ViewModel over the real race and timetable repositories, a loopback server and Room. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RaceViewModelTest {
    private val fx = RepositoryFixture()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val viewModel = RaceViewModel(
        context,
        RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao()),
        TimetableRepository(fx.api(), fx.db.timetableCacheDao()),
        RoleSelectionTracker(Analytics(FirebaseAnalytics.getInstance(context)), 2),
    )

    @After
    fun close() = fx.close()

    @Test
    fun theRaceTimetableIsFetchedListedFromTheCacheAndKeptWhenTheServerFails() = runBlocking {
        viewModel.refreshTrigger.value = 3L
        // The null entry in the reply is dropped, so two timetable items remain; the second has no
        // time.
        fx.server.reply(200, """[{"id":1,"title":"Start","time":"2026-06-06T09:00:00+02:00"},null,{"id":2,"title":"Finish"}]""")
        viewModel.syncTimetable(3L)
        assertEquals("/events/7/races/3/timetable", fx.server.take().path)
        assertEquals(listOf("Start", "Finish"), viewModel.timetable.awaitUntil { it?.size == 2 }!!.map { it.title })
        assertEquals(false, viewModel.isLoading.value)

        // A failed refresh keeps the cached timetable, so the same two ids are still listed.
        fx.server.reply(500, "")
        viewModel.syncTimetable(3L)
        assertEquals(listOf(1L, 2L), viewModel.timetable.awaitUntil { it != null }!!.map { it.id })
    }

    @Test
    fun highlightsAreTheShownTimingPointsAndPoisInCourseOrder() = runBlocking {
        // The loops are inserted out of course order and include a hidden split, so the highlights
        // must be sorted by distance and leave hidden loops out.
        fx.db.raceDao().insertRace(
            Race(
                id = 3, eventId = 7, name = "Half", distance = 21100.0,
                timingLoops = listOf(
                    TimingLoop(1, "Finish", TimingLoopType.FINISH, 46.6, 7.9, 21100.0),
                    TimingLoop(2, "Start", TimingLoopType.START, 46.5, 7.8, 0.0),
                    TimingLoop(3, "Hidden", TimingLoopType.SPLIT, 46.55, 7.85, 5000.0, isHidden = true),
                ),
            )
        )
        viewModel.refreshTrigger.value = 3L
        fx.server.reply(200, """[{"id":9,"name":"Water","subtitle":"Drinks","latitude":46.55,"longitude":7.85,"distance":10000}]""")
        viewModel.loadHighlights(3L)
        assertEquals("/events/7/races/3/pois", fx.server.take().path)

        val highlights = viewModel.poiCacheFlow.value!!.raceHighlights!!.highlights
        // Loops and POIs merge by distance into 0, 10000 and 21100. A loop's subtitle is its
        // distance in km, so 21100 m reads 21.1 km, while a POI keeps its own subtitle.
        assertEquals(listOf("Start", "Water", "Finish"), highlights.map { it.name })
        assertEquals(listOf("0 km", "Drinks", "21.1 km"), highlights.map { it.subtitle })
        assertEquals(true, viewModel.showMapButton.awaitUntil { it != null })

        // the feed lists the drawn highlights in view; the race ticker hides after its time
        viewModel.raceDetails.observeForever {}
        viewModel.updateHighlights(highlights)
        // The bounds reach to 46.56, 7.86, which covers Start at 46.5, 7.8 and Water at 46.55,
        // 7.85 but not Finish at 46.6, 7.9.
        viewModel.updateVisibleBounds(LatLngBounds(LatLng(46.4, 7.7), LatLng(46.56, 7.86)))
        assertEquals(listOf("Start", "Water"), viewModel.feedHighlights.value.map { it.name })
        viewModel.raceDetails.awaitUntil { it != null }
        // The ticker shows the race's finish distance, and idling the main looper for 5 seconds
        // clears it.
        viewModel.openRaceTicker(5000L)
        assertEquals("21.1 km", viewModel.ticker.value?.subtitle)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(viewModel.ticker.value)
    }

    @Test
    fun choosingAnotherRaceShowsItsTimetable() = runBlocking {
        viewModel.refreshTrigger.value = 3L
        // The race list has two races, and races[1] is race 4.
        fx.server.reply(200, """[{"id":3,"eventId":7,"name":"Half"},{"id":4,"eventId":7,"name":"Full"}]""")
        viewModel.openRaceTypeSelection()
        val races = viewModel.races.awaitUntil { it?.size == 2 }!!
        assertEquals("/events/7/races", fx.server.take().path)

        // the timetable and the POIs are fetched at once: one body reads as either
        val body = """[{"id":5,"title":"Full start","name":"Full start","latitude":46.5,"longitude":7.8}]"""
        repeat(2) { fx.server.reply(200, body) }
        viewModel.selectRace(races[1])
        // Selecting a race also closes the race type selection.
        assertEquals(false, viewModel.raceTypeSelectionOpen.value)
        assertEquals(listOf("Full start"), viewModel.timetable.awaitUntil { it?.size == 1 }!!.map { it.title })
        // The paths are compared as a set because the two requests can reach the server in either
        // order.
        val paths = setOf(fx.server.take().path, fx.server.take().path)
        assertEquals(setOf("/events/7/races/4/timetable", "/events/7/races/4/pois"), paths)
    }

    @Test
    fun theRaceMapOpensForTheRaceShown() {
        viewModel.openRaceMap()
        // With no race set, openRaceMap leaves raceViewAction empty.
        assertNull(viewModel.raceViewAction.value)

        viewModel.refreshTrigger.value = 3L
        viewModel.openRaceMap()
        // The action is wrapped as a one-time event; its content is the race map directions,
        // carrying the shown race id as raceId.
        val directions = viewModel.raceViewAction.value!!.getContentIfNotHandled()!!
        assertEquals(R.id.to_race_map, directions.actionId)
        assertEquals(3L, directions.arguments.getLong("raceId"))
    }
}
