package app.repository

import android.app.Application
import app.api.ResultApi
import app.data.auth.LoopbackServer
import app.session.Clock
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.eventDatabase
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
    private val server = LoopbackServer()
    private val db = eventDatabase()
    private val repository = ResultRepository(
        retrofit(server).create(ResultApi::class.java),
        db.rankingDao(), db.rankingsCacheDao(), db.rankingFilterDao(), db.participantDao(),
    )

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
    fun aResultIsFetchedIntoTheStoreAndShownFromIt() {
        server.reply(200, """{"id":11,"raceId":3,"firstName":"Anna","bib":"101"}""")
        assertEquals("101", repository.getResult(11).awaitUntil { it?.bib != null }?.bib)
        assertEquals("/events/7/results/11", server.take().path)
    }

    @Test
    fun theStoredResultStaysWhenTheResultIsNotFound() {
        runBlocking { db.participantDao().insertParticipant(Participant(id = 11, raceId = 3, firstName = "Anna")) }
        server.reply(404, """{"message":"not found"}""")
        val result = repository.getResult(11)
        assertEquals("Anna", result.awaitUntil { it != null }?.firstName)
        server.take()
        assertEquals("Anna", result.awaitUntil { it != null }?.firstName)
    }
}
