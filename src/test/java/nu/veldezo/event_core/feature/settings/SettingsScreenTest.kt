/*
 * Opens MainActivity in the full app, navigates to the settings screen and taps its units row,
 * then checks that the navigation controller lands on the units screen. The steps run on
 * Robolectric's paused main looper, so each navigation and click is followed by an idle or a wait
 * before its effect is read.
 */
package nu.veldezo.event_core.feature.settings

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.event.display.SettingsButtonItem
import app.settings.SettingsAdapter
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.awaitScreen
import nu.veldezo.event_core.testing.endAppProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings screen in the running app (its Hilt base injected from the app's graph): a tap on a row opens its screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val screens = OpenScreens()

    /**
     * Screens are closed before endAppProcess, so none of them is still running when the process
     * state is ended.
     */
    @After
    fun endProcessWideServices() {
        screens.closeAll()
        endAppProcess()
    }

    @Test
    fun theUnitsRowOpensTheUnitsScreen() {
        // Runs the androidx startup provider under the app's authority, so the app's startup
        // initializers run before MainActivity is created, as they would in a real launch.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val main = screens.open(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        main.navController.navigate(R.id.settingsFragment)
        shadowOf(Looper.getMainLooper()).idle()

        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val screen = host.childFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as SettingsAdapter
        awaitScreen { adapter.currentList.isNotEmpty() }
        // indexOfFirst gives -1 if no row has the UNITS action; no view holder exists at -1, so
        // the wait below would not be met.
        val units = adapter.currentList.indexOfFirst { (it as? SettingsButtonItem)?.action == SettingsButtonAction.UNITS }
        // Only rows near the visible area have view holders, so the list is scrolled to the row
        // and its holder is awaited before the click.
        list.scrollToPosition(units)
        awaitScreen { list.findViewHolderForAdapterPosition(units) != null }
        list.findViewHolderForAdapterPosition(units)!!.itemView.performClick()
        // Idles the main looper so the navigation started by the click completes before the
        // destination is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.settingsUnitsFragment, main.navController.currentDestination?.id)
    }
}
