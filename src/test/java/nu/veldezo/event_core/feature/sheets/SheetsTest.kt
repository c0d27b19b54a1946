/*
 * Drives MainActivity's navigation graph to each sheet or dialog through the app's own start, then
 * checks what the user's action stores and whether the sheet closes. The private open helper
 * registers the startup provider, opens MainActivity and idles the main looper. It then navigates
 * to the given destination, idles again and returns the activity with the single fragment of the
 * requested type. That fragment is taken from the nav host's child fragment manager. Each test
 * expects a fresh process, which the @After method provides by closing screens and ending the app
 * process.
 */
package nu.veldezo.event_core.feature.sheets

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import app.event.display.EventFilter
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import java.time.ZonedDateTime
import nu.veldezo.event_core.feature.circuit_breaker.CircuitBreakerDialogFragment
import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterBottomSheetFragment
import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterKey
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.newsletter.NewsletterBottomSheetFragment
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.idleUntil
import prefs.newsletterIsSignedUp
import prefs.newsletterReminderLater
import nu.veldezo.event_core.testing.endAppProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The sheets and dialogs MainActivity's graph opens, through the app's own start and DI. */
@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    private val screens = OpenScreens()

    @After
    fun endProcessWideServices() {
        screens.closeAll()
        endAppProcess()
    }

    /**
     * Runs every task already queued on Robolectric's main looper before returning.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * reified F lets filterIsInstance select the fragment by its runtime type; single() throws
     * when there are zero or several.
     */
    private inline fun <reified F : Fragment> open(destination: Int): Pair<MainActivity, F> {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val main = screens.open(MainActivity::class.java)
        // The start destination must settle before navigate, or the navigation may run against a
        // graph that is not yet set.
        idle()
        main.navController.navigate(destination)
        // This lets the navigation's fragment transaction commit, so the fragment is present when
        // the helper looks it up.
        idle()
        val host = main.supportFragmentManager.primaryNavigationFragment!!
        return main to host.childFragmentManager.fragments.filterIsInstance<F>().single()
    }

    @Test
    fun filterSheetStoresTheChosenFilterAndCloses() {
        val (_, sheet) = open<EventFilterBottomSheetFragment>(R.id.eventFilterBottomSheetFragment)
        // The query is set on the ViewModel before the button click, so the click stores this
        // value.
        sheet.viewModel.setValue(EventFilterKey.QUERY, "marathon")
        sheet.binding.btnFilter.performClick()

        val stored = mutableListOf<EventFilter?>()
        // Every emission of the stored filter is collected, so the last element is the most recent
        // value.
        sheet.viewModel.eventFilterRepository.observeFilter().observeForever { stored += it }
        // Both the stored query and the sheet's removal arrive asynchronously, so the wait covers
        // both before the assertions read them.
        idleUntil { stored.lastOrNull()?.query != null && !sheet.isAdded }
        assertEquals("marathon", stored.last()?.query)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun circuitBreakerClosesOnItsButton() {
        val (main, dialog) = open<CircuitBreakerDialogFragment>(R.id.circuitBreakerDialogFragment)
        // A non-cancelable dialog cannot be dismissed by back or an outside tap, so the button is
        // its only way out.
        assertFalse(dialog.isCancelable)
        dialog.requireView().findViewById<android.view.View>(R.id.button)!!.performClick()
        idle()
        assertFalse(main.navController.currentDestination?.id == R.id.circuitBreakerDialogFragment)
    }

    @Test
    fun newsletterSheetPutsTheReminderOffADayAndClosesOnItsButton() {
        val before = ZonedDateTime.now()
        val (_, sheet) = open<NewsletterBottomSheetFragment>(R.id.newsletterBottomSheetFragment)
        // The !! fails the test if opening the sheet did not store a reminder time.
        val later = AppPreferences.defaultPreferences.newsletterReminderLater!!
        // The window pins the reminder to 24 hours after the sheet opened; opened at 10:00:00 and
        // checked at 10:00:02, it must fall between 10:00:00 and 10:00:02 the next day.
        assertTrue(later >= before.plusHours(24) && later <= ZonedDateTime.now().plusHours(24))
        sheet.requireView().findViewById<android.view.View>(R.id.closeButton)!!.performClick()
        idle()
        assertFalse(sheet.isAdded)
    }

    @Test
    fun aNewsletterSignUpThatFails_leavesTheUserNotSignedUp() {
        // The API is a loopback port that nothing listens on, so the sign-up's request fails.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        // The prior value is saved so the finally block can restore it.
        val apiBaseUrl = System.getProperty("app.apiBaseUrl")
        // The property is changed before the sheet opens, so the sign-up's request targets the
        // closed port.
        System.setProperty("app.apiBaseUrl", "http://127.0.0.1:$closedPort/v1/")
        try {
            val (_, sheet) = open<NewsletterBottomSheetFragment>(R.id.newsletterBottomSheetFragment)
            sheet.requireView().findViewById<android.view.View>(R.id.signUpButton)!!.performClick()
            // The safe cast makes any dialog that is not an AlertDialog count as not shown; the
            // wait succeeds only once the failure dialog is showing.
            assertTrue(idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
            assertFalse(AppPreferences.defaultPreferences.newsletterIsSignedUp)
            // After the failure the sheet stays open, so the user can try again.
            assertTrue(sheet.isAdded)
        } finally {
            // A missing prior value is cleared rather than left pointing at the closed port.
            apiBaseUrl?.let { System.setProperty("app.apiBaseUrl", it) } ?: System.clearProperty("app.apiBaseUrl")
        }
    }
}
