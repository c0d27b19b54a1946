/*
 * Drives FindParticipantsViewModel with real repositories over the fixture's Room database and
 * server, and checks the paged list it builds. Responses are shaped by page. Two tests wrap
 * ParticipantApi in a delegating object that holds one call on a CompletableDeferred, so they can
 * change the race or the following state while that call is in flight. The checks cover appending
 * pages, keeping a followed participant across a refresh, a late search over all races not
 * replacing a race's list, and a late page not undoing an unfollow.
 */
package app.participants

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.api.ParticipantApi
import app.chart.RoleSelectionTracker
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.event_core.testing.idleUntil
import nu.veldezo.shared.data.model.PagedCollection
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The find participants list through FindParticipantsViewModel and the real repositories on Room and a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FindParticipantsViewModelTest {
    private val fx = RepositoryFixture()
    /**
     * Takes the API as a parameter, so a test can pass a wrapped one while the DAOs stay on the
     * shared database.
     */
    private fun participantRepository(api: ParticipantApi) = ParticipantRepository(api, fx.db.participantDao(),
        fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao())
    private val participants = participantRepository(fx.api())
    private val analytics = Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>()))

    @After
    fun close() = fx.close()

    private fun viewModel(participants: ParticipantRepository) = FindParticipantsViewModel(
        RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao()), participants,
        ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics),
        RoleSelectionTracker(analytics, 29),
    )

    /**
     * Builds a page body: each id becomes a participant named P plus the id, total is always 3,
     * and next is the server's url followed by the given path, or left out when null.
     * page(listOf(1, 2), "events/7/participants/page2") gives P1 and P2 and a next link to the
     * page2 route.
     */
    private fun page(ids: List<Long>, next: String?) =
        """{"items":[${ids.joinToString { """{"id":$it,"raceId":3,"firstName":"P$it"}""" }}],
            "pagination":{"total":3,"links":{${next?.let { "\"next\":\"${fx.server.url}$it\"" } ?: ""}}}}"""

    @Test
    fun pagesAreAppended_andAFollowedParticipantStaysFollowedAcrossARefresh() {
        fx.server.route("/events/7/races", 200, """[{"id":3,"eventId":7,"name":"Half"}]""")
        fx.server.route("/events/7/participants", 200, page(listOf(1, 2), "events/7/participants/page2"))
        fx.server.route("/events/7/participants/page2", 200, page(listOf(3), null))
        val viewModel = viewModel(participants)
        // An empty observer keeps the LiveData active, so its sources load.
        viewModel.participants.observeForever { }

        val first = viewModel.participantsPages.awaitUntil { it?.data?.size == 2 }!!
        // The total comes from pagination, not from the two items.
        assertEquals(3, first.totalItemCount)
        // hasMore holds while the page has a next link.
        assertTrue((first.data as PagedParticipants).hasMore)
        // The strip starts with "all participants", selected while no race is.
        assertEquals(listOf(-1L to true, 3L to false), viewModel.races.awaitUntil { it?.size == 2 }!!.map { it.race.id to it.selected })

        viewModel.toggleTracking(first.data[0])
        viewModel.participantsPages.awaitUntil { it?.data?.first()?.isFollowing == true }
        // The follow reached the store, not just the listed row.
        assertEquals(listOf(1L), participants.observeFollowing().awaitValue()?.map { it.id })

        viewModel.onPageEndReached()
        val all = viewModel.participantsPages.awaitUntil { it?.data?.size == 3 }!!
        assertEquals(listOf(1L, 2L, 3L), all.data.map { it.id })
        // page2 has no next link, so nothing more is to come.
        assertFalse((all.data as PagedParticipants).hasMore)

        // A refresh lists the first page again: the page sync drops its stored copies, the followed one is kept.
        viewModel.refresh()
        val again = viewModel.participantsPages.awaitUntil { it?.data?.size == 2 }!!
        // Only the first row, the followed one, comes back followed.
        assertEquals(listOf(true, false), again.data.map { it.isFollowing })
        assertEquals(listOf(1L), participants.observeFollowing().awaitValue()?.map { it.id })

        // Picking a race lists its participants.
        viewModel.changeRace(3L)
        assertEquals(3L, viewModel.race.awaitUntil { it?.id == 3L }?.id)
        var raceSearch: String? = null
        nu.veldezo.event_core.testing.idleUntil {
            // Each pass takes at most one request, waiting up to 10 ms, and keeps its path only if
            // it is the race's search; other requests are dropped.
            fx.server.requests.poll(10, TimeUnit.MILLISECONDS)?.path?.let { if (it.startsWith("/events/7/participants?filter=3")) raceSearch = it }
            raceSearch != null
        }
        assertTrue(raceSearch != null)
    }

    @Test
    fun aRacePickedWhileTheSearchOverAllRacesLoads_staysListed() {
        fx.server.route("/events/7/races", 200, """[{"id":3,"eventId":7,"name":"Half"}]""")
        fx.server.route("/events/7/participants", 200, page(listOf(1, 2), null))
        fx.server.route("/events/7/participants?filter=3", 200, page(listOf(3), null))
        // The search over all races answers when the test hands it its page, after the race's own search.
        val served = fx.api<ParticipantApi>()
        val asked = CompletableDeferred<Unit>()
        val allRaces = CompletableDeferred<PagedCollection<Participant>>()
        // Only the search over all races, where filterId is null, is held: it marks that it was
        // asked and then waits for the test's page, while race searches go to the server at once.
        val api = object : ParticipantApi by served {
            override suspend fun searchParticipants(eventId: Long, query: String?, filterId: Long?) =
                if (filterId == null) asked.complete(Unit).let { allRaces.await() } else served.searchParticipants(eventId, query, filterId)
        }
        val viewModel = viewModel(participantRepository(api))
        viewModel.participants.observeForever { }
        // The race is changed only while the search over all races is in flight.
        assertTrue(idleUntil { asked.isCompleted })

        viewModel.changeRace(3L)
        viewModel.participantsPages.awaitUntil { it?.data?.map { p -> p.id } == listOf(3L) }
        // The held search now answers with the server's own page of ids 1 and 2.
        allRaces.complete(runBlocking { served.searchParticipants(7, null, null) })
        // idleUntil gives false when its time runs out, so this passes only if the list stays at
        // id 3 for the whole 2 seconds.
        assertFalse(idleUntil(timeoutMillis = 2_000) { viewModel.participants.value?.map { it.id } != listOf(3L) })
    }

    @Test
    fun aParticipantUnfollowedWhileTheNextPageLoads_staysUnfollowed() {
        fx.server.route("/events/7/races", 200, """[{"id":3,"eventId":7,"name":"Half"}]""")
        fx.server.route("/events/7/participants", 200, page(listOf(1, 2), "events/7/participants/page2"))
        fx.server.route("/events/7/participants/page2", 200, page(listOf(3), null))
        // The next page answers when the test hands it on.
        val served = fx.api<ParticipantApi>()
        val asked = CompletableDeferred<Unit>()
        val nextPage = CompletableDeferred<Unit>()
        val api = object : ParticipantApi by served {
            // The next page is held until the test releases it, then fetched from the server as
            // usual.
            override suspend fun fetchParticipantsPage(url: String) =
                asked.complete(Unit).let { nextPage.await() }.let { served.fetchParticipantsPage(url) }
        }
        val participants = participantRepository(api)
        val viewModel = viewModel(participants)
        viewModel.participants.observeForever { }
        val first = viewModel.participantsPages.awaitUntil { it?.data?.size == 2 }!!
        viewModel.toggleTracking(first.data[0])
        val followed = viewModel.participantsPages.awaitUntil { it?.data?.first()?.isFollowing == true }!!

        viewModel.onPageEndReached()
        assertTrue(idleUntil { asked.isCompleted })
        // Unfollows while the next page is still held.
        viewModel.toggleTracking(followed.data[0])
        viewModel.participantsPages.awaitUntil { it?.data?.first()?.isFollowing == false }
        nextPage.complete(Unit)

        val all = viewModel.participantsPages.awaitUntil { it?.data?.size == 3 }!!
        // Appending page2 must not bring back the earlier followed state of id 1, either in the
        // list or in the store.
        assertEquals(listOf(false, false, false), all.data.map { it.isFollowing })
        assertEquals(emptyList<Long>(), participants.observeFollowing().awaitValue()?.map { it.id })
    }
}
