/*
 * Checks when the contact bottom sheet shows its warning. The warning shows when the contact
 * request fails and nothing is stored, and stays hidden when details arrive. Each test queues a
 * server reply and registers a ContactViewModel factory in ScreenHost. It then opens
 * AreaHostActivity, shows ContactBottomSheetFragment at once and reads the warning container.
 * Teardown closes the screens, then clears the factories, then closes fx, in that order.
 */
package nu.veldezo.event_core.feature.contact

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.ContactRepository
import app.repository.RepositoryFixture
import app.session.Clock
import com.google.firebase.analytics.FirebaseAnalytics
import contact.ContactViewModel
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.shortcut.AreaHostActivity
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The contact sheet: its warning shows when the organiser's details cannot be had at all. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class ContactSheetTest {
    private val fx = RepositoryFixture()

    /**
     * Property initializers and init blocks run in declaration order, so Clock.application is set
     * before screens is created and before any test opens a screen.
     */
    init {
        Clock.application = ApplicationProvider.getApplicationContext()
    }

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        ScreenHost.viewModels.clear()
        fx.close()
    }

    private fun showSheet(): View {
        val analytics = Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>()))
        ScreenHost.viewModels[ContactViewModel::class.java] = {
            ContactViewModel(ContactRepository(fx.api(), fx.db.weatherDao()), RoleSelectionTracker(analytics, 7))
        }
        val activity = screens.open(AreaHostActivity::class.java)
        val sheet = ContactBottomSheetFragment()
        sheet.show(activity.supportFragmentManager, "contact")
        // show() only queues the fragment transaction; running it now makes the sheet's view exist
        // before requireView() is called.
        activity.supportFragmentManager.executePendingTransactions()
        return sheet.requireView().findViewById(R.id.warningContainer)
    }

    @Test
    fun theWarningShowsOnlyWhenTheDetailsCannotBeFetchedNorAreStored() {
        // The only queued reply is a 500 and nothing is in the database, so the details can be
        // neither fetched nor read from storage.
        fx.server.reply(500, "{}")
        val warning = showSheet()
        awaitScreen { fx.server.requests.isNotEmpty() && warning.visibility == View.VISIBLE }
        // The sheet's single request asks for event 7's contact details.
        assertEquals("/events/7/contact", fx.server.take().path)
    }

    @Test
    fun fetchedDetailsKeepTheWarningHidden() {
        fx.server.reply(200, """{"title":"Organiser","website":"https://example.org"}""")
        val warning = showSheet()
        awaitScreen { fx.server.requests.isNotEmpty() }
        fx.server.take()
        // A hidden warning has no change to wait for. So the main looper is idled twenty times
        // with a 10 ms pause, about 200 ms in all, before checking that it is still GONE.
        repeat(20) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(View.GONE, warning.visibility)
    }
}
