/*
 * Checks RaceRepository against the loopback server. Event 7's races are refreshed into the race
 * DAO and kept when a refresh fails, and flush replaces them. A single race is fetched through
 * RaceRefresh, and a race's points of interest are cached and served from that cache when a
 * request fails.
 */
package app.repository

import android.app.Application
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.shared.data.network.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RaceRepositoryTest {
    private val fx = RepositoryFixture()
    private val repository = RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao())

    @After
    fun close() = fx.close()

    @Test
    fun racesAreFetchedStoredAndKeptWhenTheServerFails() = runBlocking {
        fx.server.reply(200, """[{"id":3,"eventId":7,"name":"Half"},{"id":4,"eventId":7,"name":"Full"}]""")
        assertEquals(Status.SUCCESS, repository.refreshRaces().status)
        assertEquals("/events/7/races", fx.server.take().path)
        assertEquals(listOf("Half", "Full"), repository.observeRaces().awaitValue()?.map { it.name })

        fx.server.reply(500, "")
        // A 500 with an empty body is reported as ERROR, and the stored races stay.
        assertEquals(Status.ERROR, repository.refreshRaces().status)
        assertEquals("Half", repository.getRace(3).awaitValue()?.name)

        // flush replaces the stored races: one no longer served is dropped
        fx.server.reply(200, """[{"id":4,"eventId":7,"name":"Full marathon"}]""")
        // Race 3 is missing from this reply, so after flush only race 4 remains, under its new
        // name.
        repository.flush()
        assertEquals(listOf("Full marathon"), repository.observeRaces().awaitValue()?.map { it.name })
    }

    @Test
    fun oneRaceIsRefreshedByItsId() = runBlocking {
        fx.server.reply(200, """{"id":3,"eventId":7,"name":"Half"}""")
        assertEquals("Half", RaceRefresh(repository, 3)().name)
        assertEquals("/events/7/races/3", fx.server.take().path)
        assertEquals("Half", repository.observe(3).awaitValue()?.name)
    }

    @Test
    fun poisAreCachedAndTheCacheAnswersWhenTheServerFails() = runBlocking {
        fx.server.reply(500, "")
        // Nothing is cached yet and the request fails, so the answer is null rather than an empty
        // cache.
        assertNull(repository.poiCache(3))

        fx.server.reply(200, """[{"id":1,"name":"Water","latitude":52.1,"longitude":5.1}]""")
        assertEquals(listOf("Water"), repository.poiCache(3)?.pois?.map { it.name })

        fx.server.reply(404, """{"message":"not found"}""")
        // The 404 falls back to the list cached by the previous call.
        assertEquals(listOf("Water"), repository.poiCache(3)?.pois?.map { it.name })
        // Each of the three calls reaches the server, so a filled cache does not skip the request.
        assertEquals(List(3) { "/events/7/races/3/pois" }, List(3) { fx.server.take().path })
    }
}
