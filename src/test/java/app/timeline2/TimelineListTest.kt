/*
 * Wires EventViewModel over the fixture's real repositories to a RecyclerView whose adapter is
 * TimelineSettingsViewModel, inside a Robolectric host activity. viewModel() builds the view model
 * for event 7. list() sets up the activity and connects itemsInitial, isLoading and error to the
 * adapter and to the list's load row. The test then loads through loadTimeline and waits on the
 * screen before checking the rows.
 */
package app.timeline2

import android.app.Application
import android.content.Context
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.payments.PaymentsCallbacks
import app.config.ConfigBridge
import app.repository.CourseRepository
import app.repository.EventRepository
import app.repository.NotificationRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RepositoryFixture
import app.repository.TimelineRepository
import com.bumptech.glide.c_2
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.feature.timeline.loadHolder
import nu.veldezo.event_core.testing.ScreenHostActivity
import nu.veldezo.event_core.testing.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The timeline's list as the timeline screen wires it: the EventViewModel over the real
 * repositories (Room, a loopback server for event 7) and the list adapter with its load row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimelineListTest {
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Only built here: setup() in list() creates and resumes it, and close destroys it.
     */
    private val host = Robolectric.buildActivity(ScreenHostActivity::class.java)

    @After
    fun close() {
        // The activity and its observers are destroyed before the fixture closes the server and
        // the database.
        host.destroy()
        fx.close()
    }

    private fun viewModel(): EventViewModel {
        c_2.c = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        val analytics = Analytics(FirebaseAnalytics.getInstance(app))
        // The SavedStateHandle carries event_id 7, the same event the fixture sets on Clock.
        return EventViewModel(
            SavedStateHandle(mapOf("event_id" to 7L)), app, ConfigBridge(),
            EventRepository(fx.api(), fx.db.eventDaos(), fx.db.settingsDaos(), fx.db.favouriteEventsDao(), fx.moshi),
            TimelineRepository(fx.db.timelineDao(), fx.api()),
            ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao()),
            CourseRepository(fx.api(), fx.db.notificationsDao()),
            ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics),
            NotificationRepository(fx.api(), fx.db.eventCacheDao()),
            PaymentsCallbacks(analytics, 2),
        )
    }

    /** The screen's list, fed as TimelineFragment feeds it. */
    private fun list(viewModel: EventViewModel): RecyclerView {
        val activity = host.setup().get()
        // Eight no-op callbacks, since the test only reads the rows that are shown.
        val adapter = TimelineSettingsViewModel({}, {}, {}, {}, {}, {}, {}, {})
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        viewModel.itemsInitial.observe(activity) { adapter.updateItemsAsync(it) }
        // Loading state and any non-null error go to the list's load row, the extra row after the
        // items.
        viewModel.isLoading.observe(activity) { list.loadHolder.isLoading = it }
        viewModel.error.observe(activity) { if (it != null) list.loadHolder.error(it) }
        return list
    }

    /**
     * Reads the title at each of the first count positions; a position that is not laid out fails
     * on the non-null assertion.
     */
    private fun RecyclerView.titles(count: Int): List<String> = (0 until count).map {
        findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.title).text.toString()
    }

    @Test
    fun theTimelineShowsItsHighlightsShortcutsUpdatesAndItems_andAFailedLoadItsMessageUntilTheNextLoad() {
        val viewModel = viewModel()
        val list = list(viewModel)
        // One highlight, one shortcut, one update and one item, which show as four rows in that
        // order.
        val timeline = """{"highlights":[{"id":1,"title":"Welcome"}],
            "shortcuts":[{"id":5,"type":"program","title":"Programme"}],
            "updates":[{"type":"general","id":6,"title":"Bib pickup opens"}],
            "items":[{"id":2,"title":"Race day","subtitle":"Start at 9"}],"pagination":{"total":1,"links":{}}}"""
        fx.server.reply(200, timeline)
        runBlocking { viewModel.loadTimeline({}, {}, {}) }
        assertEquals("/events/7/timeline", fx.server.take().path)
        // Position 3 being laid out means all four rows are on screen.
        awaitScreen { list.findViewHolderForAdapterPosition(3) != null }
        assertEquals(listOf("Welcome", "Programme", "Bib pickup opens", "Race day"), list.titles(4))

        // A failed load keeps the rows and shows the error's message under them.
        fx.server.reply(500, "{}")
        runBlocking { viewModel.loadTimeline({}, {}, {}) }
        // The error adds a fifth row at position 4, after the four kept rows.
        awaitScreen { list.adapter!!.itemCount == 5 && list.findViewHolderForAdapterPosition(4) != null }
        val message = list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<TextView>(R.id.message)
        // The 500 is shown with the generic network error text.
        assertEquals(app.getString(R.string.network_error_generic), message.text.toString())

        // The next load takes the message's row for its spinner, and drops it once loaded.
        fx.server.reply(200, timeline)
        runBlocking { viewModel.loadTimeline({}, {}, {}) }
        // Back to four rows with nothing at position 4, so the error row is gone after the
        // successful load.
        awaitScreen { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(4) == null }
        assertEquals(listOf("Welcome", "Programme", "Bib pickup opens", "Race day"), list.titles(4))
    }
}
