/*
 * Shows RaceFinishDialogFragment in a ParticipantScreenActivity whose RaceFinishViewModel comes
 * from a lambda in ScreenHost.viewModels over a real ParticipantRepository on the fixture's server
 * and database. The dialog gets the participant id in its arguments, loads the served finished
 * participant, and is checked for its time, race name and message.
 */
package app.participant

import android.app.Application
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.participants.ParticipantScreenActivity
import app.repository.ParticipantRepository
import app.repository.RepositoryFixture
import com.google.firebase.analytics.FirebaseAnalytics
import finish.RaceFinishViewModel
import nu.veldezo.event_core.feature.race_finish.RaceFinishDialogFragment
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

/** The race finish dialog: the real dialog and its Hilt base over RaceFinishViewModel and the real repository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class RaceFinishDialogTest {
    private val fx = RepositoryFixture()
    private val analytics = Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>()))
    private val participants = ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(),
        fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao())

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        ScreenHost.viewModels.clear()
        fx.close()
    }

    @Test
    fun theFinishDialogShowsTheRaceTimeAndTheRace() {
        fx.server.route("/events/7/participants/7", 200, """{"id":7,"raceId":3,"firstName":"Ann","state":"FINISHED",
            "actualStart":"2025-05-12T09:00:00Z","finishTime":"2025-05-12T12:20:05Z","race":{"id":3,"name":"Full marathon"}}""")
        // Registered before the dialog is shown, as the component builds the ViewModel map from
        // ScreenHost.viewModels when the dialog asks for its factory.
        ScreenHost.viewModels[RaceFinishViewModel::class.java] = { RaceFinishViewModel(participants, RoleSelectionTracker(analytics, 14)) }
        val activity = screens.open(ParticipantScreenActivity::class.java)
        // 7L keeps the argument a Long in the bundle.
        val dialog = RaceFinishDialogFragment().apply { arguments = bundleOf("participantId" to 7L) }
        dialog.show(activity.supportFragmentManager, "finish")
        // show only commits a transaction; executing it now creates the dialog and its binding.
        activity.supportFragmentManager.executePendingTransactions()
        // The race name is filled in once the participant is loaded, so it marks the point where
        // the other texts can be read.
        awaitScreen { dialog.requireBinding().raceName.text.isNotEmpty() }
        // actualStart and finishTime in the served body lie 3 h 20 min 5 s apart.
        assertEquals("3:20:05", dialog.requireBinding().title.text.toString())
        assertEquals("Full marathon", dialog.requireBinding().raceName.text.toString())
        assertEquals("You finished Full marathon. Well done!", dialog.requireBinding().description.text.toString())
        activity.finish()
    }
}
