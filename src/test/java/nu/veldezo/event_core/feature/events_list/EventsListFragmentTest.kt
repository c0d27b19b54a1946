/*
 * Drives EventsListFragment with an EventFilterViewModel built on an EventRepository, with replies
 * queued or routed on the fixture's server. The first test follows the searches run as the filter
 * settles and the names bound in the list. It then clicks the footer's load-more button and checks
 * that the next link's page is appended. The second test wraps EventApi so that one search is held
 * back until a newer search has answered. It checks that the late answer does not replace the
 * newer events.
 */
package nu.veldezo.event_core.feature.events_list

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.api.EventApi
import app.chart.RoleSelectionTracker
import app.eventfilter2.EventFilterViewModel
import app.repository.EventFilterRepository
import app.repository.EventRepository
import app.repository.RepositoryFixture
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import eventslist.ProfileRoleSwitchMap
import kotlinx.coroutines.CompletableDeferred
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.ScreenHostActivity
import nu.veldezo.event_core.testing.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class EventsListFragmentTest {
    private val fx = RepositoryFixture()
    /**
     * Takes the API as a parameter so a test can pass a wrapped EventApi instead of the fixture's
     * own.
     */
    private fun eventRepository(api: EventApi) = EventRepository(api, fx.db.eventDaos(), fx.db.settingsDaos(), fx.db.favouriteEventsDao(), fx.moshi)
    private val events = eventRepository(fx.api())

    /**
     * The activity controller is only built here; showList sets it up, and close() destroys it.
     */
    private val host = Robolectric.buildActivity(ScreenHostActivity::class.java)

    @After
    fun close() {
        host.destroy()
        ScreenHost.viewModels.clear()
        fx.close()
    }

    private fun showList(events: EventRepository = this.events): EventsListFragment {
        val analytics = Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>()))
        ScreenHost.viewModels[EventFilterViewModel::class.java] = {
            EventFilterViewModel(events, EventFilterRepository(fx.db.liveDaos()), RoleSelectionTracker(analytics, 12))
        }
        val activity = host.setup().get()
        return EventsListFragment().also {
            // commitNow adds the fragment synchronously, so its binding and view model are usable
            // as soon as showList returns.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        }
    }

    /**
     * Reads the bound text of every adapter position. A position that is not laid out yields null,
     * and the cast then throws, so callers wait for the last position first.
     */
    private fun RecyclerView.names(): List<String> = (0 until adapter!!.itemCount).map { position ->
        (findViewHolderForAdapterPosition(position) as ProfileRoleSwitchMap.EventHolder).binding.eventButton.text.toString()
    }

    @Test
    fun theListShowsTheEventsTheFilterSearchFinds_andItsFooterLoadsTheNextPage() {
        val page1 = """{"items":[{"id":1,"name":"City Run"},{"id":2,"name":"Night Trail"}],
            "pagination":{"total":3,"links":{"next":"${fx.server.url}events/search/page2"}}}"""
        // The search runs for each filter the store emits (at first none, then the default preset's);
        // a search answered without a page keeps the list as it is.
        fx.server.reply(200, page1)
        val fragment = showList()
        val list = fragment.binding.rvList
        // Settled: the default preset's filter is stored and no search runs any more.
        awaitScreen {
            // All three must hold: a filter is stored, refreshing is off, and the second row is
            // laid out.
            fragment.viewModel.currentFilter.value != null && fragment.viewModel.refreshing.value == false &&
                list.findViewHolderForAdapterPosition(1) != null
        }
        assertEquals(false, fragment.binding.swipeRefresh.isRefreshing)

        // Drains every recorded request, because the number of searches depends on how many
        // filters were emitted.
        val searches = generateSequence { fx.server.requests.poll() }.map { it.path }.toList()
        // Every search uses limit 30, and at least one carries the preset's code parameter.
        assertTrue(searches.all { it.startsWith("/events/search?") && it.endsWith("limit=30") })
        assertTrue(searches.any { it.startsWith("/events/search?code=") })
        assertEquals(listOf("City Run", "Night Trail"), list.names())

        // The footer offers the next page; its button appends it to the list.
        val footer = fragment.binding.recyclerView
        awaitScreen { footer.findViewHolderForAdapterPosition(0) != null }
        // This page's links have no next, so after it is appended the footer's adapter empties,
        // which the last wait checks.
        fx.server.reply(200, """{"items":[{"id":3,"name":"Lake Swim"}],"pagination":{"total":3,"links":{}}}""")
        footer.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.loadMoreButton).performClick()
        awaitScreen { list.findViewHolderForAdapterPosition(2) != null }
        // The next link from page 1 is requested as it stands, path included.
        assertEquals("/events/search/page2", fx.server.take().path)
        assertEquals(listOf("City Run", "Night Trail", "Lake Swim"), list.names())
        awaitScreen { footer.adapter?.itemCount == 0 }
    }

    @Test
    fun aSearchThatAnswersAfterANewerOne_doesNotReplaceItsEvents() {
        // Routes every search whose path starts with the code query to the given single-event
        // page; a later call replaces what earlier ones served.
        fun results(id: Int, name: String) = fx.server.route("/events/search?code=", 200,
            """{"items":[{"id":$id,"name":"$name"}],"pagination":{"total":1,"links":{}}}""")
        // The search the test marks answers the list only when the test hands it on.
        val served = fx.api<EventApi>()
        var holdNext = false
        val held = CompletableDeferred<Unit>()
        val release = CompletableDeferred<Unit>()
        // Delegates every call to the served API. After a search has its answer, if holdNext is
        // set, it clears the flag so only that one search is held. It then signals held and
        // suspends until release completes.
        val api = object : EventApi by served {
            override suspend fun search(code: String?, limit: Int) = served.search(code, limit).also {
                if (holdNext) { holdNext = false; held.complete(Unit); release.await() }
            }
        }
        results(1, "City Run")
        val fragment = showList(eventRepository(api))
        val list = fragment.binding.rvList
        awaitScreen { fragment.viewModel.currentFilter.value != null && fragment.viewModel.refreshing.value == false && list.findViewHolderForAdapterPosition(0) != null }

        results(2, "Old Run")
        holdNext = true
        // This refresh gets "Old Run" and then stays held inside search.
        fragment.viewModel.refresh()
        awaitScreen { held.isCompleted }
        results(3, "New Trail")
        // The newer refresh runs while the old one is still held, and answers with "New Trail".
        fragment.viewModel.refresh()
        awaitScreen { (list.findViewHolderForAdapterPosition(0) as? ProfileRoleSwitchMap.EventHolder)?.binding?.eventButton?.text?.toString() == "New Trail" }

        // Releasing lets the older "Old Run" answer finish last, and the list must still show only
        // "New Trail".
        release.complete(Unit)
        awaitScreen { fragment.viewModel.refreshing.value == false }
        assertEquals(listOf("New Trail"), list.names())
    }
}
