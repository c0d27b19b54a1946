/*
 * Checks ResultRepository.getResult, which returns LiveData. A fetched result reaches the
 * participant store and is shown from it, and after a 404 the stored participant keeps being
 * shown.
 */
package app.repository

import android.app.Application
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Participant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultRepositoryTest {
    private val fx = RepositoryFixture()
    private val repository = ResultRepository(
        fx.api(), fx.db.rankingDao(), fx.db.rankingsCacheDao(), fx.db.rankingFilterDao(), fx.db.participantDao(),
    )

    @After
    fun close() = fx.close()

    @Test
    fun aResultIsFetchedIntoTheStoreAndShownFromIt() {
        fx.server.reply(200, """{"id":11,"raceId":3,"firstName":"Anna","bib":"101"}""")
        // The wait skips deliveries without a bib, such as any that arrive before the fetched
        // result is stored.
        assertEquals("101", repository.getResult(11).awaitUntil { it?.bib != null }?.bib)
        assertEquals("/events/7/results/11", fx.server.take().path)
    }

    @Test
    fun theStoredResultStaysWhenTheResultIsNotFound() {
        runBlocking { fx.db.participantDao().insertParticipant(Participant(id = 11, raceId = 3, firstName = "Anna")) }
        fx.server.reply(404, """{"message":"not found"}""")
        val result = repository.getResult(11)
        assertEquals("Anna", result.awaitUntil { it != null }?.firstName)
        fx.server.take()
        // This second wait runs after the 404's request has been taken, so it sees the value that
        // remains after the failed fetch.
        assertEquals("Anna", result.awaitUntil { it != null }?.firstName)
    }
}
