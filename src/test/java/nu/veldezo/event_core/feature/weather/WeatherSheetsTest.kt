package nu.veldezo.event_core.feature.weather

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.weather.weather_alert.WeatherAlertDetailBottomSheet
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.StandInBackend
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset

/** The weather forecast sheet of event 101, from the app's start and its Explore tab. */
@RunWith(RobolectricTestRunner::class)
class WeatherSheetsTest {
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Started in @BeforeClass, so every test in the class shares one backend, and
            // useForApp runs before any screen opens.
            backend = StandInBackend.start(0).apply { useForApp() }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        endAppProcess()
    }

    /**
     * Moves the looper clock on by 20 ms each round for at most 60 s of real time, and check
     * throws IllegalStateException with this message if the condition never holds.
     */
    private fun await(done: () -> Boolean) =
        check(idleUntil(Duration.ofMillis(20), timeoutMillis = 60_000) { done() }) { "the screen did not get there" }

    /**
     * singleOrNull gives null both while no such sheet exists and when several do, so await keeps
     * polling; the !! throws if the activity has no primary navigation fragment.
     */
    private inline fun <reified F : Fragment> MainActivity.sheet(): F? =
        supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.filterIsInstance<F>().singleOrNull()

    /** Event 101's Explore tab, from the app's start, with today's forecast day tapped. */
    private fun openTodaysForecast(): MainActivity {
        // Runs androidx.startup's InitializationProvider under the app's authority before the
        // activity opens.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        // Stored before MainActivity opens, so the app starts on event 101.
        AppPreferences.activeEvent = 101L
        val main = screens.open(MainActivity::class.java)
        // Reaching the timeline destination marks the end of the app's start.
        await { main.navController.currentDestination?.id == R.id.timeline }
        main.findViewById<View>(R.id.explore).performClick()
        // The day rows load asynchronously, so a view holder for position 0 exists only once the
        // first row is bound.
        await { main.findViewById<RecyclerView>(R.id.weatherDays)?.findViewHolderForAdapterPosition(0) != null }
        main.findViewById<RecyclerView>(R.id.weatherDays).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Waiting for the view ensures the sheet is created before its arguments and ViewModel are
        // read.
        await { main.sheet<WeatherForecastBottomSheet>()?.view != null }
        return main
    }

    @Test
    fun aWeatherDayOnExploreOpensTheForecastOfThePlace() {
        val main = openTodaysForecast()
        val sheet = main.sheet<WeatherForecastBottomSheet>()!!
        val today = LocalDate.now(ZoneOffset.UTC)
        // The date argument is the start of today in UTC, LocalDate's ISO text followed by
        // midnight with milliseconds and Z.
        assertEquals(today.toString() + "T00:00:00.000Z", sheet.requireArguments().getString("date"))
        // The stand-in's Ostervik station: five days from today, each rated for running.
        await { sheet.viewModel.state.value.indexes.size == 5 }
        val state = sheet.viewModel.state.value
        // The five days must be consecutive and start today.
        assertEquals((0L until 5L).map { today.plusDays(it) }, state.days.map { it.date.toLocalDate() })
        assertEquals(listOf(5.0, 4.0, 3.5, 6.0, 7.5), state.days.map { it.temperatureMax })
        // One index per day, in the same order as days.
        assertEquals(listOf(7, 3, 2, 8, 9), state.indexes)

        // The day's More Details button (drawn by Compose, which Robolectric does not redraw here) calls openAlertDetail:
        // the alert sheet opens on that date with the stand-in's alert for the place.
        sheet.openAlertDetail(state.days.first().date)
        // The alert sheet is added to the same child fragment manager as the forecast sheet.
        await { main.sheet<WeatherAlertDetailBottomSheet>()?.view != null }
        val alerts = main.sheet<WeatherAlertDetailBottomSheet>()!!
        assertEquals(today.toString() + "T00:00:00.000Z", alerts.requireArguments().getString("date"))
        // The alerts arrive asynchronously, after the sheet's view exists.
        await { alerts.viewModel.uiStateFlow.value.weatherAlerts.isNotEmpty() }
        assertEquals(listOf(1701L), alerts.viewModel.uiStateFlow.value.weatherAlerts.map { it.id })
    }
}
