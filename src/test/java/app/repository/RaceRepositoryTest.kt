package app.repository

import android.app.Application
import app.api.PoiApi
import app.data.auth.LoopbackServer
import app.session.Clock
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.event_core.data.db.eventDatabase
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
    private val server = LoopbackServer()
    private val db = eventDatabase()
    private val repository = RaceRepository(retrofit(server).create(PoiApi::class.java), db.raceDao(), db.poiCacheDao())

    init {
        Clock.eventId = 7
    }

    @After
    fun tearDown() {
        Clock.eventId = null
        db.close()
        server.close()
    }

    @Test
    fun racesAreFetchedStoredAndKeptWhenTheServerFails() = runBlocking {
        server.reply(200, """[{"id":3,"eventId":7,"name":"Half"},{"id":4,"eventId":7,"name":"Full"}]""")
        assertEquals(Status.SUCCESS, repository.refreshRaces().status)
        assertEquals("/events/7/races", server.take().path)
        assertEquals(listOf("Half", "Full"), repository.observeRaces().awaitValue()?.map { it.name })

        server.reply(500, "")
        assertEquals(Status.ERROR, repository.refreshRaces().status)
        assertEquals("Half", repository.getRace(3).awaitValue()?.name)

        // flush replaces the stored races: one no longer served is dropped
        server.reply(200, """[{"id":4,"eventId":7,"name":"Full marathon"}]""")
        repository.flush()
        assertEquals(listOf("Full marathon"), repository.observeRaces().awaitValue()?.map { it.name })
    }

    @Test
    fun oneRaceIsRefreshedByItsId() = runBlocking {
        server.reply(200, """{"id":3,"eventId":7,"name":"Half"}""")
        assertEquals("Half", RaceRefresh(repository, 3)().name)
        assertEquals("/events/7/races/3", server.take().path)
        assertEquals("Half", repository.observe(3).awaitValue()?.name)
    }

    @Test
    fun poisAreCachedAndTheCacheAnswersWhenTheServerFails() = runBlocking {
        server.reply(500, "")
        assertNull(repository.poiCache(3))

        server.reply(200, """[{"id":1,"name":"Water","latitude":52.1,"longitude":5.1}]""")
        assertEquals(listOf("Water"), repository.poiCache(3)?.pois?.map { it.name })

        server.reply(404, """{"message":"not found"}""")
        assertEquals(listOf("Water"), repository.poiCache(3)?.pois?.map { it.name })
        assertEquals(List(3) { "/events/3/pois?event=7" }, List(3) { server.take().path })
    }
}
