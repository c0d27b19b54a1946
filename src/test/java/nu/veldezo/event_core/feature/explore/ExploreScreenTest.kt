/*
 * Checks that ExploreFragment falls back to stored data when every server request fails. The test
 * stores a forecast day, a shortcut list and contact info for the current event, then queues 503
 * replies. It opens the fragment through a WeatherViewModel built from repositories on the
 * fixture's API and database. It waits until all three lists show and compares their text. Clock
 * holds the current event, and close() resets it so later tests do not inherit it.
 */
package nu.veldezo.event_core.feature.explore

import android.app.Application
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.event.display.WeatherDay
import app.repository.ContactRepository
import app.repository.CourseRepository
import app.repository.EventRepository
import app.repository.LocationRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.repository.RepositoryFixture
import app.repository.ShortcutRepository
import app.session.Clock
import app.weather2.WeatherViewModel
import com.bumptech.glide.c_2
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.ListShortcutsCache
import nu.veldezo.event_core.data.model.ContactInfo
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.WeatherCondition
import nu.veldezo.event_core.feature.shortcut.AreaHostActivity
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneOffset
import nu.veldezo.event_core.testing.OpenScreens

/** The explore tab shows the event's stored forecast, shortcuts and contact when the server cannot answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class ExploreScreenTest {
    private val fx = RepositoryFixture()

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        ScreenHost.viewModels.clear()
        Clock.setCurrentEvent(null)
        fx.close()
    }

    /**
     * Assumes every position is laid out; the !! throws otherwise, so call it only after the rows
     * have appeared.
     */
    private fun RecyclerView.rowTitles() = (0 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(android.R.id.text1).text.toString()
    }

    @Test
    fun theStoredForecastShortcutsAndContactShowWhenTheServerFails() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        c_2.c = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        Clock.application = app
        // Clock.setCurrentEvent makes event 7 current; the title asserted below comes from its
        // name.
        Clock.setCurrentEvent(Event(id = 7, name = "City Run", latitude = 46.5, longitude = 7.9))
        // The stored day is midnight UTC of the current UTC date, so it counts as today however
        // the test's clock zone is set.
        val today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC)
        runBlocking {
            // The 21.0 and 9.0 in this row are what the day row shows as "21ºC" and "9ºC".
            fx.db.weatherDaos().insertDays(listOf(WeatherDay(today, 21.0, 9.0, WeatherCondition.CLEAR, 10.0, 0.5, 0.1, 0.0, 5, 25.0, 0, 7)))
            // The shortcut list is stored under event 7, the current event, so the screen finds it
            // for that event.
            fx.db.trackingDaos().insertShortcuts(ListShortcutsCache(7, listOf(ListShortcut(1, "program", "Program"))))
            fx.db.weatherDao().insertContactInfo(ContactInfo(title = "Race office"))
        }
        val analytics = Analytics(FirebaseAnalytics.getInstance(app))
        ScreenHost.viewModels[WeatherViewModel::class.java] = {
            WeatherViewModel(
                EventRepository(fx.api(), fx.db.eventDaos(), fx.db.settingsDaos(), fx.db.favouriteEventsDao(), fx.moshi),
                ContactRepository(fx.api(), fx.db.weatherDao()),
                RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao()),
                ShortcutRepository(fx.db.trackingDaos(), fx.db.eventDao(), fx.api()),
                CourseRepository(fx.api(), fx.db.notificationsDao()),
                ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics),
                LocationRepository(fx.api(), fx.db.weatherDaos()),
                RoleSelectionTracker(analytics, 17),
            )
        }
        // Queues twelve 503 replies, so the screen's requests get failures and its content can
        // only come from the stored rows.
        repeat(12) { fx.server.reply(503, "{}") }
        val activity = screens.open(AreaHostActivity::class.java)
        val view = activity.show(ExploreFragment()).requireView()

        val days = view.findViewById<RecyclerView>(R.id.weatherDays)
        val shortcuts = view.findViewById<RecyclerView>(R.id.shortcuts)
        val contact = view.findViewById<TextView>(R.id.contactName)
        // Waits until the forecast, the shortcuts and the contact name have all been filled.
        awaitScreen { days.findViewHolderForAdapterPosition(0) != null && shortcuts.findViewHolderForAdapterPosition(0) != null && contact.text.isNotEmpty() }
        assertEquals("City Run", view.findViewById<TextView>(R.id.title).text.toString())
        // The expected day text is built from the same string resource, with the day formatted as
        // "EEE dd" and both temperatures.
        assertEquals(listOf(app.getString(R.string.explore_weather_day, today.format(java.time.format.DateTimeFormatter.ofPattern("EEE dd")), "21ºC", "9ºC")), days.rowTitles())
        assertEquals(listOf("Program"), shortcuts.rowTitles())
        assertEquals("Race office", contact.text.toString())
    }
}
