/*
 * Builds AppConfigViewModel with an ActivityApi that implements nothing and a timing-cache DAO. It
 * then follows progressFrom on Robolectric's paused main looper, where SystemClock moves only when
 * the test idles it.
 */
package appconfig

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.ActivityRepository
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.test.core.app.ApplicationProvider
import app.api.ActivityApi
import nu.veldezo.event_core.data.db.eventDatabase
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The circuit-breaker dialog's progress: the share of the wait gone by, filling up to 100. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppConfigViewModelTest {
    @Test
    fun progressCountsTheWaitFromTheStartTimeAndStopsAtFull() {
        val viewModel = AppConfigViewModel(SavedStateHandle(), ActivityRepository(object : ActivityApi {}, eventDatabase().timingCacheDao()),
            RoleSelectionTracker(Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext())), 4))
        val seen = mutableListOf<Long>()
        // The start time is 15 s ago. A first value of 50 fits a 30 s wait, half of which has gone
        // by.
        viewModel.progressFrom(SystemClock.elapsedRealtime() - 15_000).observeForever { seen += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(50L), seen)

        // 20 s later, 35 s have passed, which is more than the wait, so progress stops at 100. The
        // sorted check shows it never went back down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals(100L, seen.last())
        assertEquals(seen.sorted(), seen)
    }
}
