package nu.veldezo.event_core.feature.timeline

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.di.ApplicationComponent
import app.preferences.AppPreferences
import app.ui.viewholder.NewsletterViewHolder
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.runBlocking
import nu.veldezo.eventapp.EventApplication
import nu.veldezo.event_core.data.db.EventDatabase
import nu.veldezo.event_core.data.model.Profile
import app.timeline2.TimelineSettingsViewModel
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.selfie_action.SelfieAction
import nu.veldezo.event_core.feature.selfie_action.SelfieActionBottomSheetFragment
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.backend.StandInBackend

/** An app with a chosen event opens on that event's timeline, fed by the backend through the app's own DI. */
@RunWith(RobolectricTestRunner::class)
class TimelineScreenTest {
    companion object {
        // The app's clients take their base URLs when the application is made, before the test.
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.start(0).apply { useForApp() }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }

    private var screen: ActivityController<MainActivity>? = null

    /** The app's stored event and its screen go as a new process starts without them. */
    @After
    fun close() {
        screen?.pause()?.stop()?.destroy()
        endAppProcess()
    }

    /** The start fetches the event and its timeline over the loopback port: waits up to 15 s. */
    private fun await(done: () -> Boolean) =
        check(idleUntil(timeoutMillis = 15_000, done = done)) { "the screen did not get there" }

    private fun RecyclerView.titles() = (0 until (adapter?.itemCount ?: 0)).mapNotNull {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.title)?.text?.toString()
    }

    /** The app's start with event 101 chosen, on its timeline. */
    private fun openTimeline(): MainActivity {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        AppPreferences.activeEvent = 101L
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        await { main.navController.currentDestination?.id == R.id.timeline }
        return main
    }

    @Test
    fun theChosenEventsTimelineShowsItsItemsAndSwitchesToTheEventsList() {
        val main = openTimeline()
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        // The event's highlights come first, then its shortcut (the cached rows may show before the fetched ones
        // and keep the list's position: it is read from the top).
        val first = listOf("Follow your runners", "Meet at the finish", "Finish selfie")
        idleUntil(timeoutMillis = 15_000) { list.scrollToPosition(0); list.titles().take(3) == first }
        assertEquals(first, list.titles().take(3))
        assertTrue(backend.requests.any { it.startsWith("GET /v1/events/101/timeline") })

        // Switching the event writes the event_race_updates flag and leaves the timeline for the events list, with no way back.
        main.findViewById<View>(R.id.eventSwitchButton).performClick()
        await { main.navController.currentDestination?.id == R.id.eventsListFragment }
        assertTrue(AppPreferences.defaultPreferences.getBoolean("event_race_updates", false))
        assertEquals(null, main.navController.previousBackStackEntry)
    }

    @Test
    fun scrollingToTheEndLoadsTheTimelinesNextPage() {
        val main = openTimeline()
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        await { list.titles().isNotEmpty() }

        // Scrolled to its end (back and down again while rows and the page's next link still arrive: a list already at
        // its end does not scroll), the list shows page 2's last item.
        await { list.scrollBy(0, -500); list.scrollBy(0, 10_000); "Weather outlook" in list.titles() }

        assertEquals(1, backend.requests.count { it.startsWith("GET /v1/events/101/timeline?page=2") })
    }

    @Test
    fun theBellOpensTheInboxWithTheEventsNotifications() {
        val main = openTimeline()

        main.findViewById<View>(R.id.notificationsButton).performClick()
        await { main.navController.currentDestination?.id == R.id.notificationsFragment }
        val inbox = main.findViewById<RecyclerView>(R.id.recyclerView)
        // The inbox's list is debounced: the main looper's clock moves on while it waits.
        check(idleUntil(Duration.ofMillis(50), 15_000) { "Training plan" in inbox.titles() }) { "the inbox did not list them" }

        assertTrue(backend.requests.any { it.startsWith("GET /v1/events/101/notifications") })
    }

    @Test
    fun theNewsletterCardSignsTheStoredProfileUpAndTheBannerSaysSo() {
        // A stored profile that has not signed up (the card shows for it).
        val app = ApplicationProvider.getApplicationContext<EventApplication>()
        val database = (app.componentHolder.generatedComponent() as ApplicationComponent).singletonProvider11.get() as EventDatabase
        runBlocking { database.profileDao().saveProfile(Profile(id = 9101)) }
        val main = openTimeline()
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        // The card is the first row (read from the list's top: rows that arrive later keep its position).
        await { list.scrollToPosition(0); list.findViewHolderForAdapterPosition(0) is NewsletterViewHolder }

        (list.findViewHolderForAdapterPosition(0) as NewsletterViewHolder).onActivateNewsletter()
        val timeline = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<TimelineFragment>().single()
        await { timeline.newsletterMessage.binding.text.text.toString() == "You are now subscribed to the newsletter" }

        assertTrue(backend.requests.any { it.startsWith("PATCH /v1/profile") })
        await { list.scrollToPosition(0); list.findViewHolderForAdapterPosition(0) !is NewsletterViewHolder }
    }

    @Test
    fun theEventsSecondVisitShowsTheSwitchEventFeatureDiscoveryOnce() {
        openTimeline()
        assertEquals(null, ShadowDialog.getLatestDialog())

        // Back on the timeline after its welcome: the feature discovery shows, once.
        screen!!.pause().resume()
        val discovery = ShadowDialog.getLatestDialog()
        assertTrue(discovery.isShowing)
        discovery.dismiss()
        screen!!.pause().resume()
        assertEquals(discovery, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aSelfieUpdateOpensTheSelfieActionSheetWithItsPicture() {
        val main = openTimeline()
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        val rows = list.adapter as TimelineSettingsViewModel
        // The card is tapped once it shows the selfie: the cached rows shown first may still be rebound to the fetched ones.
        val card = { list.findViewHolderForAdapterPosition(rows.currentList.indexOfFirst { it is ListUpdate.Selfie })?.itemView }
        await { list.scrollToPosition(rows.currentList.indexOfFirst { it is ListUpdate.Selfie }.coerceAtLeast(0)); card()?.tag is ListUpdate.Selfie }
        card()!!.performClick()

        await { main.navController.currentDestination?.id == R.id.selfieActionBottomSheetFragment }
        val args = main.navController.currentBackStackEntry!!.arguments!!
        assertEquals("https://www.eventhost.example/ostervik/selfies/873.jpg", args.getString("selfieUrl"))
        assertEquals(873L, args.getLong("selfieId"))

        // Remove: the sheet goes back and the timeline loads again.
        val loads = { backend.requests.count { it == "GET /v1/events/101/timeline" } }
        val before = loads()
        val actions = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<SelfieActionBottomSheetFragment>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        await { actions.findViewHolderForAdapterPosition(SelfieAction.REMOVE.ordinal) != null }
        actions.findViewHolderForAdapterPosition(SelfieAction.REMOVE.ordinal)!!.itemView.performClick()
        await { main.navController.currentDestination?.id == R.id.timeline && loads() > before }
    }
}
