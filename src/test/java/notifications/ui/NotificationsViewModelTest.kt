/*
 * Builds NotificationsViewModel on the real CourseRepository with one queued page that has no next
 * link, then watches the list. It waits for the refresh to end, checks the pager offers no next
 * page, advances the clock past the list's debounce, and checks the single GET that was sent.
 */
package notifications.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.CourseRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import com.google.firebase.analytics.FirebaseAnalytics
import nu.veldezo.event_core.feature.notifications.PagerState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The notifications list through NotificationsViewModel, the real CourseRepository and its cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationsViewModelTest {
    private val fx = RepositoryFixture()
    private val tracker = RoleSelectionTracker(
        Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>())), 24)

    @After
    fun close() = fx.close()

    @Test
    fun theFetchedPageIsShownFromTheCache_andTheLastPageOffersNoNext() {
        fx.server.reply(200, """{"items":[{"id":1,"title":"Welcome"},{"id":2,"title":"Results"}],"pagination":{"total":2,"links":{}}}""")
        val viewModel = NotificationsViewModel(CourseRepository(fx.api(), fx.db.notificationsDao()), tracker)
        var shown: List<Any?>? = null
        // An observer keeps the LiveData active, so the stored list flows through to shown.
        viewModel.notifications.observeForever { shown = it }

        // The refresh state turning false marks the end of the fetch.
        viewModel.notificationsRefreshState.awaitUntil { it == false }
        // Idle rather than Next, because the page's links hold no next.
        assertEquals(PagerState.Idle, viewModel.notificationsPager.value)
        // The stored list reaches the screen 200 ms after the database gives it.
        nu.veldezo.event_core.testing.idleUntil(Duration.ofMillis(50)) { shown?.size == 2 }
        assertEquals(2, shown?.size)
        assertEquals("GET /events/7/notifications", fx.server.take().let { "${it.method} ${it.path}" })
    }
}
