/*
 * Exercises LocationRepository against the fixture server and its weather tables. Current weather,
 * forecasts and alerts are stored once fetched and read back when the host answers with an error.
 * Current weather is also served from storage while it is younger than the given age. The sport
 * index has no stored value and falls back to -1. Each reply consumed is taken back so that later
 * queue checks start empty.
 */
package app.weather

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.c_2
import app.repository.LocationRepository
import app.repository.RepositoryFixture
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.WeatherAlertSeverity
import nu.veldezo.event_core.feature.weather.WeatherForecastSport
import nu.veldezo.event_core.data.model.WeatherCondition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.ZonedDateTime

/** The weather at the event's place: fetched, stored, and the stored values when the host fails. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationRepositoryTest {
    private val fx = RepositoryFixture()
    private val repository: LocationRepository

    init {
        c_2.c = ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("test", Context.MODE_PRIVATE)
        repository = LocationRepository(fx.api(), fx.db.weatherDaos())
    }

    @After
    fun close() = fx.close()

    private val current = """{"currentWeather":{"asOf":"2025-05-01T10:00:00Z","cloudCover":0.1,"cloudCoverHighAltPct":0,
        "cloudCoverLowAltPct":0,"cloudCoverMidAltPct":0,"conditionCode":"RAIN","daylight":true,"humidity":0.8,"name":"CurrentWeather",
        "precipitationIntensity":1.2,"pressure":1012,"pressureTrend":"steady","temperature":14.5,"temperatureApparent":13,
        "temperatureDewPoint":9,"uvIndex":2,"visibility":9000,"windDirection":270,"windGust":30,"windSpeed":18}}"""

    @Test
    fun currentWeatherIsFetchedAndStored_thenReadBackWhenTheHostFails() = runBlocking {
        fx.server.reply(200, current)
        // The third argument is the largest age in minutes a stored value may have and still be
        // used without asking the host.
        val fetched = repository.currentWeather(46.5, 7.9, 60)!!
        // Only the coordinates go in the query; the age limit stays local.
        assertEquals("/current?latitude=46.5&longitude=7.9", fx.server.take().path)
        assertEquals(WeatherCondition.RAIN, fetched.conditionCode)

        // Fresh enough: no request at all.
        assertEquals(fetched, repository.currentWeather(46.5, 7.9, 60))
        // The first call's request was already taken, so an empty queue proves this call sent
        // none.
        assertTrue(fx.server.requests.isEmpty())

        // Too old for a max age of 0 minutes: asked again, the host fails, the stored one answers.
        fx.server.reply(500, "{}")
        assertEquals(fetched, repository.currentWeather(46.5, 7.9, 0))
        // Consumes the failed request so later checks see an empty queue.
        fx.server.take()

        // Another place has nothing stored.
        fx.server.reply(500, "{}")
        // The value stored for 46.5, 7.9 does not answer for other coordinates, so the failure
        // gives null.
        assertNull(repository.currentWeather(1.0, 2.0, 60))
    }

    @Test
    fun forecastDaysAreStoredForTheEvent_andTheRangeIsReadBackWhenTheHostFails() = runBlocking {
        val start = ZonedDateTime.parse("2025-05-01T00:00Z")
        fun day(date: String, max: Int) = """{"forecastStart":"$date","temperatureMax":$max,"temperatureMin":8,"conditionCode":"CLEAR",
            "windSpeedAvg":10,"windSpeed":25,"humidity":0.5,"precipitationChance":0.1,"precipitationAmount":0,"maxUvIndex":5}"""
        // The start day, the next day and one eleven days later, all within the 20-day range asked
        // for.
        fx.server.reply(200, """{"daily":{"items":[${day("2025-05-01T00:00Z", 20)},${day("2025-05-02T00:00Z", 22)},${day("2025-05-12T00:00Z", 18)}]}}""")
        val days = repository.loadForecast(46.5, 7.9, start, start.plusDays(20))
        assertEquals(listOf(20.0, 22.0, 18.0), days.map { it.temperatureMax })
        val path = fx.server.take().path
        // The start time is sent with milliseconds and with its colons percent-encoded.
        assertTrue(path, path.startsWith("/forecast?latitude=46.5&longitude=7.9&startTime=2025-05-01T00%3A00%3A00.000Z"))

        fx.server.reply(503, "{}")
        // A 10-day range over the stored days keeps the first two; the day eleven days after the
        // start falls outside it.
        val stored = repository.loadForecast(46.5, 7.9, start, start.plusDays(10))
        assertEquals(listOf(20.0, 22.0), stored.map { it.temperatureMax })
        // Stored days carry selectedEventId 7, the event they are kept for.
        assertEquals(7L, stored.first().selectedEventId)
    }

    @Test
    fun alertsReplaceTheEventsStoredOnes_andTheIndexIsMinusOneWithoutAnAnswer() = runBlocking {
        fx.server.reply(200, """[{"id":1,"description":"Storm","detailsUrl":"https://w.example/1","severity":"SEVERE","source":"MeteoSwiss"},
            {"id":2,"description":"Heat","detailsUrl":"https://w.example/2","severity":"MINOR","source":"MeteoSwiss"}]""")
        assertEquals(2, repository.getWeatherAlerts(46.5, 7.9).size)
        fx.server.take()
        fx.server.reply(200, """[{"id":3,"description":"Hail","detailsUrl":"https://w.example/3","severity":"EXTREME","source":"MeteoSwiss"}]""")
        // The second answer holds only alert 3.
        repository.getWeatherAlerts(46.5, 7.9)
        fx.server.take()

        fx.server.reply(500, "{}")
        val stored = repository.getWeatherAlerts(46.5, 7.9)
        // Read back from storage after the failure, only alert 3 remains, so the second fetch
        // replaced the first two instead of adding to them.
        assertEquals(listOf(3L), stored.map { it.id })
        assertEquals(WeatherAlertSeverity.EXTREME, stored.single().severity)
        fx.server.take()

        fx.server.reply(200, """{"index":7}""")
        // The index is sent as a POST to /index whose body names the sport, and the reply's index
        // field is returned.
        assertEquals(7, repository.loadWindIndex(emptyList(), WeatherForecastSport.RUNNING, 15.0, 10.0, 20.0, 0.0, WeatherCondition.CLEAR, false))
        val request = fx.server.take()
        assertEquals("POST /index", "${request.method} ${request.path}")
        assertTrue(request.body, request.body.contains("\"sport\":\"RUNNING\""))
        fx.server.reply(500, "{}")
        // An error reply gives -1 rather than a stored value.
        assertEquals(-1, repository.loadWindIndex(emptyList(), WeatherForecastSport.CYCLING, 15.0, 10.0, 20.0, 0.0, WeatherCondition.CLEAR, false))
    }
}
