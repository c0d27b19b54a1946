/*
 * Checks that CompareViewModel clears its selection whenever a new list of followed participants
 * arrives from a real ParticipantRepository backed by the fixture's database. The test sets a
 * selection, waits with idleUntil until a condition holds, and then inserts participants to cause
 * a new list.
 */
package app.compare

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.repository.ParticipantRepository
import app.repository.RepositoryFixture
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Participant
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The compare selection against the followed participants stored by the real ParticipantRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompareViewModelTest {
    private val fx = RepositoryFixture()
    private val repository = ParticipantRepository(
        fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao(),
    )

    @After
    fun close() = fx.close()

    /**
     * Waits through idleUntil until done returns true or the timeout passes.
     */
    private fun settle(timeoutMillis: Long = 30_000, done: () -> Boolean) {
        nu.veldezo.event_core.testing.idleUntil(timeoutMillis = timeoutMillis, done = done)
    }

    @Test
    fun aNewListOfFollowedParticipantsClearsTheSelection() {
        val viewModel = CompareViewModel(SavedStateHandle(), ApplicationProvider.getApplicationContext(), repository)
        val anna = Participant(id = 1, firstName = "Anna", isFollowing = true)
        viewModel.selection.value = anna
        // The first emission is the stored empty list, which clears the first selection; the
        // selection is therefore set again afterwards.
        settle { viewModel.selection.value == null } // the stored (empty) list arrives, clearing it
        viewModel.selection.value = anna
        // Waits the full 500 ms with a condition that is never met, so any pending emission
        // arrives; the selection still holding afterwards shows that it is kept while no new list
        // comes.
        settle(500) { false }
        assertEquals(anna, viewModel.selection.value)

        // Inserting two followed participants yields a new list, which clears the selection again.
        runBlocking { repository.insertAllParticipants(arrayListOf(anna, Participant(id = 2, isFollowing = true))) }
        settle { viewModel.selection.value == null }
        assertNull(viewModel.selection.value)
    }
}
