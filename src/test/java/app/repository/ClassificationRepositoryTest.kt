/*
 * Tests ClassificationRepository's live passings against a RepositoryFixture: fetching one
 * participant's passings, fetching all of the event's passings, and flush, which replaces what is
 * stored. The passing helper builds the JSON for one passing at the fixed timing loop 2 named 5
 * km, so the tests vary only the id, participant and timestamp. Stored passings are read back
 * through livePassings with awaitValue.
 */
package app.repository

import android.app.Application
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.shared.data.network.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClassificationRepositoryTest {
    private val fx = RepositoryFixture()
    private val repository = ClassificationRepository(
        fx.db.livePassingDao(), fx.db.participantDao(), fx.db.timeDao(), fx.api(), fx.api(),
    )

    @After
    fun close() = fx.close()

    private fun passing(id: Long, participant: Long, time: String) =
        """{"id":$id,"participant":{"id":$participant},"timingLoop":{"id":2,"name":"5 km"},"timestamp":"$time"}"""

    @Test
    fun passingsAreFetchedStoredAndKeptWhenTheServerFails() = runBlocking {
        fx.server.reply(200, "[${passing(1, 11, "2025-04-06T09:40:00Z")}]")
        // fetchAndStorePassing requests the participant's live-passings path under event 7 and
        // stores the result.
        assertEquals(Status.SUCCESS, repository.fetchAndStorePassing(11).status)
        assertEquals("/events/7/participants/11/live-passings", fx.server.take().path)
        assertEquals(listOf(1L), repository.livePassings(11).awaitValue()?.map { it.id })

        fx.server.reply(503, "")
        // A 503 on fetch reports ERROR and leaves the stored passing, with its timing loop, in
        // place.
        assertEquals(Status.ERROR, repository.fetch(11).status)
        assertEquals(listOf("5 km"), repository.livePassings(11).awaitValue()?.map { it.timingLoop.name })
    }

    @Test
    fun flushReplacesTheStoredPassingsWithTheEventsCurrentOnes() = runBlocking {
        fx.server.reply(200, "[${passing(1, 11, "2025-04-06T09:40:00Z")},${passing(2, 12, "2025-04-06T09:41:00Z")}]")
        // FetchPassings is invoked as a function and loads the whole event's passings, here for
        // participants 11 and 12.
        FetchPassings(repository)()
        assertEquals("/events/7/live-passings", fx.server.take().path)

        fx.server.reply(200, "[${passing(3, 11, "2025-04-06T09:50:00Z")}]")
        // flush replaces all stored passings with the reply, so participant 12's passing
        // disappears even though the reply never mentions it.
        repository.flush()
        assertEquals(listOf(3L), repository.livePassings(11).awaitValue()?.map { it.id })
        assertEquals(emptyList<Long>(), repository.livePassings(12).awaitValue()?.map { it.id })
    }
}
