/*
 * Opens the profile tab of the full app as a signed-in user with one cached event and no event
 * chosen, then checks the list of events on the global profile. openGlobalProfile stores a token
 * and caches event 102 through the Hilt component before MainActivity opens. It then waits its way
 * down the fragment tree: the NavHost, the ProfileFragment tab, its GlobalProfileFragment child,
 * and the list's first row. The two tests then tap and long-press that row.
 */
package nu.veldezo.event_core.feature.profile

import android.content.Context
import android.widget.TextView
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.di.ApplicationComponent
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.feature.event_detail.EventDetailBottomSheetFragment
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import nu.veldezo.eventapp.EventApplication
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/** The signed-in user's profile with no event chosen, in the running app over the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class GlobalProfileScreenTest {
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StandInBackend.start().apply { useForApp() } }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.close()
    }

    private val app: EventApplication = ApplicationProvider.getApplicationContext()
    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        endAppProcess()
    }

    private fun await(done: () -> Boolean) = check(idleUntil(timeoutMillis = 15_000, done = done)) { "the screen did not get there" }

    /** Signed in, with event 102 opened before: the profile tab shows the global profile, its list laid out. */
    private fun openGlobalProfile(): Pair<MainActivity, GlobalProfileFragment> {
        // Runs the startup initializers as at process start. The authority is the package name
        // followed by .androidx-startup.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // A stored token and its refresh token make the user signed in. They must be written
        // before MainActivity reads them.
        app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE)
            .edit { putString("token", """{"token":"stand-in-user","refresh_token":"r"}""") }
        // The app opened event 102 before (the timeline fetches and keeps each event it shows).
        val graph = app.generatedComponent() as ApplicationComponent
        // Caches event 102 through the app's own singleton before anything opens, and blocks until
        // that is done, so the profile's list can show it on its first load.
        runBlocking { graph.singletonProvider38.get().fetchAndCacheEvent(102) }

        val main = screens.open(MainActivity::class.java)
        // Navigation waits until the start has chosen its state.
        await { main.mainViewModel.startupState != null }
        main.navController.navigate(R.id.profile)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        await { host.childFragmentManager.fragments.any { it is ProfileFragment } }
        val tab = host.childFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        // The global profile is a child of the tab. It is used only once its view exists, because
        // binding is read right after.
        await { tab.childFragmentManager.fragments.any { it is GlobalProfileFragment && it.view != null } }
        val screen = tab.childFragmentManager.fragments.filterIsInstance<GlobalProfileFragment>().single()
        val list = screen.binding.eventsRecycler
        // A holder at position 0 exists only after the adapter has its data and the list has laid
        // out the row.
        await { list.findViewHolderForAdapterPosition(0) != null }
        return main to screen
    }

    @Test
    fun theGlobalProfileListsTheEventsTheAppOpened_andATapOpensOne() {
        val (main, screen) = openGlobalProfile()
        val list = screen.binding.eventsRecycler
        // Exactly one event is listed, the one cached above, and the empty-state view is not
        // shown.
        assertEquals(1, list.adapter?.itemCount)
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Marrenburg Autumn Half", card.findViewById<TextView>(R.id.eventButton).text.toString())
        assertEquals(false, screen.binding.eventsEmpty.root.isShown)

        // A tap makes it the app's event and starts the app again on it.
        card.performClick()
        // The tap stores 102 as the active event and starts the app's launcher activity. That
        // start is compared, by component, with the launch intent the package manager reports.
        assertEquals(102L, AppPreferences.activeEvent)
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)?.component, shadowOf(main).nextStartedActivity?.component)
    }

    @Test
    fun aLongPressOnAnEventShowsItsDetails() {
        val (main, screen) = openGlobalProfile()
        screen.binding.eventsRecycler.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()

        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The long press opens the details as a bottom sheet inside the NavHost. Its name fills in
        // after loading, so the wait is on non-empty text.
        await { host.childFragmentManager.fragments.any { it is EventDetailBottomSheetFragment && it.view != null } }
        val sheet = host.childFragmentManager.fragments.filterIsInstance<EventDetailBottomSheetFragment>().single()
        await { sheet.binding.name.text.isNotEmpty() }
        assertEquals("Marrenburg Autumn Half", sheet.binding.name.text.toString())
        assertEquals("Marrenburg, DE", sheet.binding.subtitle.text.toString())
        // The event is over, and it has its own app (application 1): the footer says so and offers the store.
        assertEquals(app.getString(R.string.event_detail_footer_text_after), sheet.binding.footerText.text.toString())
        assertEquals(app.getString(R.string.event_detail_footer_button_play_store), sheet.binding.footerButton.text.toString())
    }
}
