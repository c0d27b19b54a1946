/*
 * Checks the following list end to end: a FollowingFragment is added to a
 * ParticipantScreenActivity, and its ParticipantsViewModel comes from a lambda registered in
 * ScreenHost.viewModels over a real ParticipantRepository on the fixture's Room database and
 * server. The test waits on the screen for the fetched rows and the empty state, then empties the
 * store to see the screen react. The after step clears the registered lambdas and closes the
 * fixture, so none of this test's state reaches the next one.
 */
package app.following

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.participants.ParticipantScreenActivity
import app.repository.ParticipantRepository
import app.repository.RepositoryFixture
import app.session.Clock
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.following.FollowingFragment
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.widget.TextView
import nu.veldezo.event_core.testing.OpenScreens

/** The following screen: the real fragment and its Hilt base over ParticipantsViewModel and the real repository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class FollowingScreenTest {
    private val fx = RepositoryFixture()
    private val participants = ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(),
        fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao())

    /**
     * Tracks the activities opened here, so close can shut all of them.
     */
    private val screens = OpenScreens()

    @After
    fun close() {
        // Screens are closed first, while the fixture they read from is still open.
        screens.closeAll()
        // The registered lambda captures this test's repository; clearing it keeps a later test
        // from getting a ViewModel over a closed fixture.
        ScreenHost.viewModels.clear()
        fx.close()
    }

    private fun show(): FollowingFragment {
        val context = ApplicationProvider.getApplicationContext<Application>()
        Clock.application = context
        // Must be registered before the activity opens: ParticipantScreenComponent turns the keys
        // and lambdas of ScreenHost.viewModels into the Hilt ViewModel map when the fragment asks
        // for its factory.
        ScreenHost.viewModels[ParticipantsViewModel::class.java] = {
            ParticipantsViewModel(participants, RoleSelectionTracker(Analytics(FirebaseAnalytics.getInstance(context)), 18))
        }
        val activity = screens.open(ParticipantScreenActivity::class.java)
        return FollowingFragment().also {
            // commitNow attaches the fragment and creates its view at once, so its binding can be
            // read right after.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        }
    }

    /** Runs the main looper, its clock moving on too (the list is debounced), until [done] holds. */
    private fun awaitDebounced(done: () -> Boolean) {
        if (!nu.veldezo.event_core.testing.idleUntil(java.time.Duration.ofMillis(50), done = done)) error("the screen did not get there")
    }

    /**
     * Only rows with a bound view holder give a name; mapNotNull drops the rest, so rows off
     * screen or not yet laid out are missing from the result.
     */
    private fun RecyclerView.names(): List<String> = (0 until (adapter?.itemCount ?: 0)).mapNotNull { position ->
        findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.name)?.text?.toString()
    }

    @Test
    fun theFollowedParticipantsAreFetchedStoredAndListed_andNoneShowsTheEmptyState() {
        fx.server.reply(200, """[{"id":4,"raceId":3,"firstName":"Ann","lastName":"Lee","isFollowing":true},
            {"id":5,"raceId":3,"firstName":"Bo","lastName":"Day","isFollowing":true}]""")
        val fragment = show()
        val list = fragment.binding.list
        // A holder at position 1 means both rows are laid out, and refreshing having stopped means
        // the fetch has ended.
        awaitDebounced { list.findViewHolderForAdapterPosition(1) != null && !fragment.binding.swipeRefresh.isRefreshing }
        // Pins the request path the repository sends for the followed list.
        assertEquals("/profile/following?token=7", fx.server.take().path)
        assertEquals(listOf("Ann Lee", "Bo Day"), list.names())
        assertEquals(View.GONE, fragment.binding.layoutEmpty.root.visibility)

        // Unfollowed elsewhere (removed from the store): the empty state shows.
        kotlinx.coroutines.runBlocking { participants.saveAllParticipants() }
        // The empty state follows at once; the list's diff is worked out off the main thread and lands later.
        awaitDebounced { fragment.binding.layoutEmpty.root.visibility == View.VISIBLE && list.adapter?.itemCount == 0 }
        assertEquals(0, list.adapter?.itemCount)
    }
}
