/*
 * Starts the whole app from MainActivity against a backend started once for the class, and walks
 * it as a user would: open an event's find list, pick a race, tap a participant. open returns the
 * participant sheet the tap leads to, and awaitPage waits for the page the sheet puts in its
 * content container for the participant's race state. Each test follows one path from there, such
 * as following, sharing, comparing or claiming, and checks the nav controller's destination and
 * the text shown. Every wait goes through await, which fails after 20 seconds if its condition
 * never holds.
 */
package app.participant

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.participants.GlobalParticipantAdapter
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment
import nu.veldezo.event_core.feature.participant_detail.before.ParticipantDetailBeforeFragment
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.sportid.login.LoginActivity
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.StandInBackend

/** A participant opened from the find list, from the app's start: its sheet shows the page for its race state. */
@RunWith(RobolectricTestRunner::class)
class ParticipantDetailScreenTest {
    companion object {
        /**
         * Started once before the first test and closed after the last, so every test in the class
         * reads the same backend.
         */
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

    private val screens = OpenScreens()

    @After
    fun close() {
        // finally makes endAppProcess run even when closing a screen throws.
        try {
            screens.closeAll()
        } finally {
            endAppProcess()
        }
    }

    /**
     * check throws an IllegalStateException with this message when idleUntil answers false.
     */
    private fun await(done: () -> Boolean) =
        check(idleUntil(timeoutMillis = 20_000, done = done)) { "the screen did not get there" }

    /**
     * Searches depth first in child order and answers the first TextView with exactly this text
     * that is shown, so a view hidden itself or through an ancestor never matches; any other view
     * gives null.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /**
     * Set by tap; a test must call tap or open before reading it.
     */
    private lateinit var main: MainActivity

    /** [tap]s [name]'s row and answers the participant sheet it opens. */
    private fun open(eventId: Long, race: String, name: String): ParticipantDetailBottomSheetFragment {
        tap(eventId, race, name)
        // The click does not change the destination at once, so the nav controller is polled until
        // the sheet is its destination.
        await { main.navController.currentDestination?.id == R.id.participantDetailBottomSheetFragment }
        // The sheet is added by the primary navigation fragment, so it sits in that fragment's
        // child manager; single fails if none or several are found.
        val host = main.supportFragmentManager.primaryNavigationFragment!!
        return host.childFragmentManager.fragments.filterIsInstance<ParticipantDetailBottomSheetFragment>().single()
    }

    /** Opens event [eventId]'s find list, picks the race named [race] and taps [name]'s row. */
    private fun tap(eventId: Long, race: String, name: String) {
        // AndroidViewModelFactory keeps the application of the first ViewModel made in this JVM (an
        // earlier test's); the share screen's ViewModel is made by it, and must get this test's.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // Registers androidx startup's InitializationProvider under the app's authority, so its
        // initializers run before the activity opens, as in a real app start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        // Set before MainActivity opens, so the app starts on this event.
        AppPreferences.activeEvent = eventId
        main = screens.open(MainActivity::class.java)
        // The find button is clicked only once the timeline is the destination.
        await { main.navController.currentDestination?.id == R.id.timeline }
        val root = main.window.decorView
        root.findViewById<View>(R.id.findParticipantsButton).performClick()
        // The race strip fills in after its data arrives, so the race is clicked only once a shown
        // row carries its name.
        await { root.findViewById<RecyclerView>(R.id.recycler)?.find(race) != null }
        val races = root.findViewById<RecyclerView>(R.id.recycler)
        // findContainingItemView climbs from the matching TextView to its row, whose click picks
        // the race.
        races.findContainingItemView(races.find(race)!!)!!.performClick()
        val list = root.findViewById<RecyclerView>(R.id.search)
        // currentList may hold items that are not Participant, so each is tested with as? and the
        // name match skips the rest.
        val rows = list.adapter as GlobalParticipantAdapter
        await { rows.currentList.any { (it as? Participant)?.fullName() == name } }
        val position = rows.currentList.indexOfFirst { (it as? Participant)?.fullName() == name }
        // A view holder exists only for a laid out row, so the list scrolls there and waits for
        // the holder before clicking it.
        list.scrollToPosition(position)
        await { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private inline fun <reified F : Fragment> ParticipantDetailBottomSheetFragment.awaitPage(): F {
        // The page is swapped in later; it counts only when it is of type F and its view exists,
        // so callers can read its binding.
        await { binding.content.getFragment<Fragment?>() is F && binding.content.getFragment<F>().view != null }
        return binding.content.getFragment()
    }

    @Test
    fun aParticipantBeforeTheRaceShowsTheBeforePage() {
        val sheet = open(101, "Marathon", "Tomas Eikeland")
        sheet.awaitPage<ParticipantDetailBeforeFragment>()
        assertEquals("Tomas Eikeland", sheet.binding.name.text.toString())
        // The initials are the first letters of the first and last names.
        assertEquals("TE", sheet.binding.initials.text.toString())
    }

    @Test
    fun aParticipantWithAPublicProfileOpensTheirProfile() {
        // Uses tap, not open: this participant's row leads straight to participantFragment, so no
        // sheet is shown.
        tap(101, "Marathon", "Ingrid Solberg")
        await { main.navController.currentDestination?.id == R.id.participantFragment }
        val screen = main.window.decorView
        await { screen.findViewById<TextView>(R.id.name)?.text.toString() == "Ingrid Solberg" }
        assertEquals("IS", screen.findViewById<TextView>(R.id.initials).text.toString())
    }

    /** Awaits the participant page (participantFragment) showing [name] and [detail], its start number and race. */
    private fun awaitParticipantPage(name: String, detail: String) {
        await { main.navController.currentDestination?.id == R.id.participantFragment }
        val page = main.window.decorView
        await { page.findViewById<TextView>(R.id.name)?.text.toString() == name }
        assertEquals(detail, page.findViewById<TextView>(R.id.participantDetail).text.toString())
    }

    @Test
    fun aParticipantWithoutAProfile_hasAPageFromTheProfileButton_andFromTheFollowingListOnceFollowed() {
        val sheet = open(101, "Marathon", "Jonas Vik")
        // Both buttons are waited for, as clicking a disabled follow button would do nothing.
        await { sheet.binding.followButton.isEnabled && sheet.binding.profileButton.isVisible }
        sheet.binding.followButton.performClick()
        // Following is confirmed before leaving the sheet, so the profile page and the following
        // list see it.
        await { sheet.viewModel.isFollowed.value == true }
        sheet.binding.profileButton.performClick()
        // "#104 · Marathon" joins the start number and the race name.
        awaitParticipantPage("Jonas Vik", "#104 · Marathon")

        // Goes back one screen at a time until the timeline, where the following button lives.
        while (main.navController.currentDestination?.id != R.id.timeline) main.onBackPressedDispatcher.onBackPressed()
        main.findViewById<View>(R.id.followingButton).performClick()
        await { main.navController.currentDestination?.id == R.id.favoritesFragment }
        val list = main.findViewById<RecyclerView>(R.id.list)
        await { list.find("Jonas Vik") != null }
        list.findContainingItemView(list.find("Jonas Vik")!!)!!.performClick()
        // The following list leads to the same page and detail as the profile button.
        awaitParticipantPage("Jonas Vik", "#104 · Marathon")
    }

    @Test
    fun aRacingParticipantShowsTheDuringPage() {
        val sheet = open(101, "10 km", "Siri Berg")
        val page = sheet.awaitPage<ParticipantDetailDuringFragment>()
        await { page.binding.showOnMapButton.isEnabled }
        assertTrue(page.binding.disclaimer.text.contains("gun times"))
        // The counter shows what the page's time counter source emits.
        await { page.binding.timeCounter.text.isNotEmpty() }
    }

    @Test
    fun aFinishedParticipantShowsTheAfterPage_andShareResultOpensTheShareScreen() {
        val sheet = open(102, "Half marathon", "Jan Wiesner")
        val page = sheet.awaitPage<ParticipantDetailAfterFragment>()
        // A click before the listener is set would do nothing, so the test waits for it.
        await { page.binding.shareResultButton.hasOnClickListeners() }
        page.binding.shareResultButton.performClick()
        await { main.navController.currentDestination?.id == R.id.shareResultFragment }
        // The share screen receives the participant's id as its participantId argument.
        assertEquals(5102L, main.navController.currentBackStackEntry!!.arguments!!.getLong("participantId"))
        // The share screen's info button opens its info, whose close goes back.
        main.findViewById<View>(R.id.buttonInfo).performClick()
        await { main.navController.currentDestination?.id == R.id.shareInfoFragment }
        // find only matches shown text, so this passes only when the description is on screen.
        assertTrue(main.window.decorView.find(main.getString(R.string.share_info_description)) != null)
        main.window.decorView.findViewById<View>(R.id.buttonClose).performClick()
        // Closing the info returns to the share screen, not further back.
        await { main.navController.currentDestination?.id == R.id.shareResultFragment }
    }

    @Test
    fun compareOnTheAfterPageOpensTheCompareScreen() {
        val page = open(102, "Half marathon", "Jan Wiesner").awaitPage<ParticipantDetailAfterFragment>()
        await { page.binding.compare.hasOnClickListeners() }
        page.binding.compare.performClick()
        await { main.navController.currentDestination?.id == R.id.compareFragment }
        val screen = main.window.decorView
        await { screen.findViewById<TextView>(R.id.selectedParticipantName)?.text.toString() == "Jan Wiesner" }
        assertEquals("1:18:54", screen.findViewById<TextView>(R.id.selectedParticipantTime).text.toString())
    }

    @Test
    fun claimingWithoutAnAccountShowsTheLoginDialog_whoseButtonStartsTheLogIn() {
        val sheet = open(101, "Marathon", "Tomas Eikeland")
        await { sheet.binding.thisIsMeButton.isVisible }
        sheet.binding.thisIsMeButton.performClick()
        // The sheet is itself a dialog and may be the latest one, so the wait asks for a different
        // dialog that is showing.
        await { ShadowDialog.getLatestDialog().let { it !== sheet.dialog && it?.isShowing == true } }
        val dialog = ShadowDialog.getLatestDialog()!!.window!!.decorView
        assertTrue(dialog.find(sheet.getString(R.string.not_logged_in)) != null)
        // The button's text joins the login and registration titles with a slash.
        dialog.find("${sheet.getString(R.string.login_title)}/${sheet.getString(R.string.registration_title)}")!!.performClick()
        // nextStartedActivity takes the next intent main started, so this checks that the click
        // starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
