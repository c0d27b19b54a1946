/*
 * Tests the shortcut list screen and the shortcut detail ViewModel against a RepositoryFixture's
 * database and HTTP server. The list test queues a JSON reply and registers a
 * ShortcutListViewModel factory in ScreenHost.viewModels, so AreaHostActivity's component can
 * build it. It then shows the fragment and waits for two bound rows. The detail test writes the
 * cache directly and waits for the ViewModel's LiveData to reflect each write. @After closes
 * screens, clears the registered factories so they do not carry into later tests, and closes the
 * fixture.
 */
package nu.veldezo.event_core.feature.shortcut

import android.app.Application
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.RepositoryFixture
import app.repository.ShortcutRepository
import app.repository.awaitUntil
import app.session.Clock
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.ListShortcutsCache
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shortcut.ShortcutDetailViewModel
import shortcut.ShortcutListViewModel

/** The event's shortcut list (fetched when it opens), and a shortcut's sheet once it is removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class ShortcutScreensTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own fixture, database and
     * repository.
     */
    private val fx = RepositoryFixture()
    private val repository = ShortcutRepository(fx.db.trackingDaos(), fx.db.eventDao(), fx.api())
    private val tracker = RoleSelectionTracker(Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>())), 28)

    init {
        // Clock gets the application in the initializer, so it is set before any test method runs.
        Clock.application = ApplicationProvider.getApplicationContext()
    }

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        ScreenHost.viewModels.clear()
        fx.close()
    }

    @Test
    fun theListShowsTheEventsShortcutsFetchedWhenItOpens() {
        // The second shortcut has no subtitle or link, so the list must also show a row with only
        // a title.
        fx.server.reply(200, """[{"id":1,"type":"direct_url","title":"Parking","subtitle":"Where to park","link":"https://example.org/p"},
            {"id":2,"type":"program","title":"Program"}]""")
        // The factory is registered before the activity opens, because the fragment's ViewModel
        // comes from this map.
        ScreenHost.viewModels[ShortcutListViewModel::class.java] = { ShortcutListViewModel(repository, tracker) }
        val activity = screens.open(AreaHostActivity::class.java)
        val fragment = activity.show(ShortcutListFragment())
        val list = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(events.tracx.jungfraumarathon.R.id.list)
        // A bound holder at position 1 means both rows are laid out.
        awaitScreen { list.findViewHolderForAdapterPosition(1) != null }
        // take returns the request the server recorded, which shows the list fetched the event's
        // shortcuts when it opened.
        assertEquals("/events/7/shortcuts", fx.server.take().path)
        val titles = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(android.R.id.text1).text.toString() }
        assertEquals(listOf("Parking", "Program"), titles)
        // After the load the refresh indicator is not shown.
        assertFalse(fragment.requireView().findViewById<android.view.View>(events.tracx.jungfraumarathon.R.id.swipeToRefresh).isShown)
    }

    @Test
    fun aShortcutsSheetLearnsItWasRemoved() {
        val store = fx.db.trackingDaos()
        // The cache for event 7 is seeded with shortcuts 1 and 2 before the ViewModel reads it.
        runBlocking { store.insertShortcuts(ListShortcutsCache(7, listOf(ListShortcut(1, "program", "Program"), ListShortcut(2, "map", "Map")))) }
        // The id is passed as a Long through the SavedStateHandle, as the screen's argument would
        // be.
        val viewModel = ShortcutDetailViewModel(SavedStateHandle(mapOf("shortcut_id" to 2L)), repository, tracker)
        assertEquals(2L, viewModel.shortcutsQuery.awaitUntil { it != null }!!.queryId)
        assertEquals("Map", viewModel.shortcutLiveData.awaitUntil { it != null }!!.title)

        // Rewriting the cache without shortcut 2 removes the one this ViewModel shows.
        runBlocking { store.insertShortcuts(ListShortcutsCache(7, listOf(ListShortcut(1, "program", "Program")))) }
        // Once the list shrinks to one entry, the query carries RemovedShortcutQueryId instead of
        // 2.
        assertEquals(RemovedShortcutQueryId, viewModel.shortcutsQuery.awaitUntil { it?.shortcuts?.size == 1 }!!.queryId)
    }
}
