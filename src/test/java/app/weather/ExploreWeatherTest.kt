/*
 * Sets event 7 as Clock's current event, builds WeatherViewModel over fixture-backed repositories
 * and drives it through refreshWeather. Two answers are queued in the order the model asks: first
 * the forecast for the event's coordinates, then the sport index for today's day. The forecast
 * fills weather at once. uiState's index changes from -1 only after the index request, which is
 * sent later and waited for separately.
 */
package app.weather

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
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
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.feature.weather.WeatherForecastSport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit

/** The explore screen's weather: the event's forecast days, then the index of today's for the sport. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExploreWeatherTest {
    private val fx = RepositoryFixture()
    private lateinit var viewModel: WeatherViewModel

    @After
    fun close() {
        // Clock is reached through static calls, so its current event is cleared before the next
        // test.
        Clock.setCurrentEvent(null)
        fx.close()
    }

    /**
     * Wraps the shared idleUntil so that a condition never met fails the test instead of being
     * ignored.
     */
    private fun idleUntil(done: () -> Boolean) {
        if (!nu.veldezo.event_core.testing.idleUntil(done = done)) error("not reached")
    }

    @Test
    fun theEventsForecastDaysAreShown_andTodaysIndexForTheSport() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        c_2.c = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        // Both are set before the model is made; the event's 46.5 and 7.9 reappear in the forecast
        // query.
        Clock.application = app
        Clock.setCurrentEvent(Event(id = 7, name = "City Run", latitude = 46.5, longitude = 7.9))
        val analytics = Analytics(FirebaseAnalytics.getInstance(app))
        val events = EventRepository(fx.api(), fx.db.eventDaos(), fx.db.settingsDaos(), fx.db.favouriteEventsDao(), fx.moshi)
        viewModel = WeatherViewModel(
            events,
            ContactRepository(fx.api(), fx.db.weatherDao()),
            RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao()),
            ShortcutRepository(fx.db.trackingDaos(), fx.db.eventDao(), fx.api()),
            CourseRepository(fx.api(), fx.db.notificationsDao()),
            ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics),
            LocationRepository(fx.api(), fx.db.weatherDaos()),
            RoleSelectionTracker(analytics, 17),
        )
        // The header load starts as the model is made; no header type is known, so it asks nothing.
        shadowOf(Looper.getMainLooper()).idle()

        // Midnight UTC today, so the first forecast day is today's, and its 20 and 10 feed the
        // index request.
        val today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC)
        fun day(date: Any, max: Int, min: Int) = """{"forecastStart":"$date","temperatureMax":$max,"temperatureMin":$min,
            "conditionCode":"CLEAR","windSpeedAvg":12,"windSpeed":30,"humidity":0.4,"precipitationChance":0,"precipitationAmount":0.5,"maxUvIndex":6}"""
        // The days are today (20/10) and tomorrow (24/12); the second reply answers the index
        // request.
        fx.server.reply(200, """{"daily":{"items":[${day(today, 20, 10)},${day(today.plusDays(1), 24, 12)}]}}""")
        fx.server.reply(200, """{"index":4}""")
        // refreshWeather returns once the forecast is loaded, so weather can be read straight
        // after.
        runBlocking { viewModel.refreshWeather() }
        assertEquals(listOf(20.0, 24.0), viewModel.weather.value.map { it.temperatureMax })
        val forecast = fx.server.take().path
        assertTrue(forecast, forecast.startsWith("/forecast?latitude=46.5&longitude=7.9&startTime="))

        // -1 means no index yet; it changes only once the index reply arrives.
        idleUntil { viewModel.uiState.value.index != -1 }
        assertEquals(4, viewModel.uiState.value.index)
        assertEquals(WeatherForecastSport.RUNNING, viewModel.uiState.value.sport)
        // The forecast request was already taken, so this poll, waiting up to 5 s, gets the index
        // request the model sends afterwards.
        val index = fx.server.requests.poll(5, TimeUnit.SECONDS)!!
        // Today's temperature is the mean of its highest and lowest.
        assertTrue(index.body, index.body.contains("\"temperature\":15.0") && index.body.contains("\"windSpeedAvg\":12.0"))
    }
}
