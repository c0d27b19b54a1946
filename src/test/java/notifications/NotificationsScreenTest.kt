/*
 * Shows the real NotificationsFragment in AreaHostActivity with a NotificationsViewModel maker
 * registered in ScreenHost, and server replies queued for event 7's notification pages. The first
 * test pauses Robolectric's Choreographer so the debounced list settles while the pager offers a
 * next page. It then checks the section headers, the page requests and the link a tap opens. The
 * second test builds EventViewModel for event 7 and runs the unread-count coroutine against a good
 * reply and then a failing one. The teardown undoes the process-wide state the tests touch: the
 * paused clock, the registered makers and the unread count.
 */
package notifications

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.config.ConfigBridge
import app.dialog.UnreadNotifications
import app.repository.CourseRepository
import app.repository.EventRepository
import app.repository.NotificationRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RepositoryFixture
import app.repository.TimelineRepository
import app.session.Clock
import app.timeline2.EventViewModel
import app.timeline2.LoadUnreadNotificationsCoroutine
import com.bumptech.glide.c_2
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import java.time.Duration
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import notifications.ui.NotificationsViewModel
import nu.veldezo.event_core.feature.notifications.NotificationsFragment
import nu.veldezo.event_core.feature.notifications.PagerState
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import nu.veldezo.event_core.testing.idleUntil
import app.payments.PaymentsCallbacks
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * The notifications inbox: the real screen, its Hilt base and NotificationsViewModel over the real
 * CourseRepository (Room cache, a loopback server for event 7); and the unread count the event
 * screen's ViewModel fetches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class NotificationsScreenTest {
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val analytics = Analytics(FirebaseAnalytics.getInstance(app))
    /**
     * Lazy, so only a test that shows a screen builds the host, and the teardown destroys it only
     * then.
     */
    private val host = lazy { Robolectric.buildActivity(AreaHostActivity::class.java).setup() }

    @After
    fun close() {
        // The pause is process-wide, so it is lifted before the next test runs.
        ShadowChoreographer.setPaused(false)
        if (host.isInitialized()) host.value.destroy()
        ScreenHost.viewModels.clear()
        UnreadNotifications.update(0) // the count lives for the process: back to "none fetched"
        // Runs work posted by the destroy and the count reset before the fixture closes the server
        // and database.
        shadowOf(Looper.getMainLooper()).idle()
        fx.close()
    }

    /**
     * The date is now minus hoursAgo, e.g. notification(3, 50) is dated 50 hours back, and each
     * link ends in n followed by the id.
     */
    private fun notification(id: Int, hoursAgo: Long, read: Boolean = false) =
        """{"id":$id,"title":"N$id","date":"${ZonedDateTime.now().minusHours(hoursAgo)}","read":$read,"link":"https://example.org/n$id"}"""

    /**
     * Header rows are a bare TextView and notification rows hold R.id.title, so either gives the
     * row's text; every position must already have a bound holder.
     */
    private fun RecyclerView.rows(): List<String> = (0 until adapter!!.itemCount).map {
        val view = findViewHolderForAdapterPosition(it)!!.itemView
        (view.findViewById<TextView>(R.id.title) ?: view as TextView).text.toString()
    }

    /** Runs the main looper, its clock moving on (the list is debounced), until [done] holds. */
    private fun awaitListed(done: () -> Boolean) {
        // idleUntil moves the looper's clock 50 ms per step; if done never holds the test fails.
        if (!idleUntil(Duration.ofMillis(50), done = done)) error("the list did not get there")
    }

    @Test
    fun thePagesAreShownUnderRecentAndEarlier_theNextPageAddedAtTheEnd_andATapOpensTheLink() {
        Clock.application = app
        val page2 = "${fx.server.url}events/7/notifications?page=2"
        // Page one has three of the four notifications and a next link back to the server.
        val first = """{"items":[${notification(1, 1)},${notification(2, 30, read = true)},${notification(3, 50)}],
            "pagination":{"total":4,"links":{"next":"$page2"}}}"""
        val second = """{"items":[${notification(4, 80)}],"pagination":{"total":4,"links":{}}}"""
        fx.server.reply(200, first)
        // The three replies are used in queue order, which matches the three paths checked below.
        fx.server.reply(200, second) // fetched after the first page by the refresh
        fx.server.reply(200, second) // added when the list reaches its end
        var viewModel: NotificationsViewModel? = null
        // Registered before the screen is shown; the maker keeps the ViewModel it creates so the
        // test can watch its pager.
        ScreenHost.viewModels[NotificationsViewModel::class.java] = {
            NotificationsViewModel(CourseRepository(fx.api(), fx.db.notificationsDao()), RoleSelectionTracker(analytics, 24)).also { viewModel = it }
        }
        val fragment = host.value.get().show(NotificationsFragment())
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The refresh ends (the pager offers the next page) while the looper's clock stands, holding back the
        // debounced stored list: its last row, once shown, asks for the next page (a row shown earlier would not).
        // Robolectric's Choreographer moves the clock on at each frame (the refresh spinner's) unless paused.
        ShadowChoreographer.setPaused(true)
        // Without a step argument the clock is advanced in idleUntil's default way.
        check(idleUntil { viewModel?.notificationsPager?.value == PagerState.Next }) { "the refresh did not end" }

        val recent = app.getString(R.string.notification_header_recent)
        val earlier = app.getString(R.string.notification_header_earlier)
        // Six rows are two headers plus four notifications, and each must be bound before rows()
        // reads them.
        awaitListed { list.adapter!!.itemCount == 6 && (0 until 6).all { list.findViewHolderForAdapterPosition(it) != null } }
        // N1, an hour old, is under recent; N2, N3 and N4, 30, 50 and 80 hours old, are under
        // earlier, read or not.
        assertEquals(listOf(recent, "N1", earlier, "N2", "N3", "N4"), list.rows())
        assertEquals(listOf("/events/7/notifications", "/events/7/notifications?page=2", "/events/7/notifications?page=2"),
            List(3) { fx.server.take().path })

        // Position 0 is the recent header, so position 1 is N1.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The shadow application records the activity the tap started.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://example.org/n1"), opened.data)
    }

    @Test
    fun theUnreadCountIsTheOneTheServerGivesForTheEvent() {
        c_2.c = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        // The handle carries event id 7, which sets the event in the unread path checked below.
        val viewModel = EventViewModel(
            SavedStateHandle(mapOf("event_id" to 7L)), app, ConfigBridge(),
            EventRepository(fx.api(), fx.db.eventDaos(), fx.db.settingsDaos(), fx.db.favouriteEventsDao(), fx.moshi),
            TimelineRepository(fx.db.timelineDao(), fx.api()),
            ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao()),
            CourseRepository(fx.api(), fx.db.notificationsDao()),
            ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics),
            NotificationRepository(fx.api(), fx.db.eventCacheDao()),
            PaymentsCallbacks(analytics, 2),
        )
        fx.server.reply(200, """{"count":3}""")
        // runBlocking waits for the coroutine's fetch to end before the request is read.
        runBlocking { LoadUnreadNotificationsCoroutine(viewModel).invoke(this) }
        assertEquals("/events/7/notifications/unread", fx.server.take().path)
        // awaitScreen keeps waiting until the count published to the screen reaches the server's
        // 3.
        awaitScreen { UnreadNotifications.unreadCount.value == 3 }

        // a failed fetch keeps the count
        fx.server.reply(500, "{}")
        runBlocking { LoadUnreadNotificationsCoroutine(viewModel).invoke(this) }
        // Takes the failed request from the queue so it does not stay behind.
        fx.server.take()
        // Runs anything the failure posted, so the assert sees the final count.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, UnreadNotifications.unreadCount.value)
    }
}
