package app.repository

import android.app.Application
import app.api.CourseApi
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
class CourseRepositoryTest {
    private val server = LoopbackServer()
    private val db = eventDatabase()
    private val repository = CourseRepository(retrofit(server).create(CourseApi::class.java), db.notificationsDao())

    init {
        Clock.eventId = 7
    }

    @After
    fun tearDown() {
        Clock.eventId = null
        db.close()
        server.close()
    }

    private fun cachedIds() = repository.notificationsDao.observeByEventId(7).awaitValue()
        ?.notifications?.map { (it as Map<*, *>)["id"] }

    @Test
    fun pagesAreCachedTogetherUntilTheLastAndTheCacheStaysOnError() = runBlocking {
        val next = "${server.url}events/7/notifications?page=2"
        server.reply(200, """{"items":[{"id":1,"title":"Start"}],"pagination":{"total":2,"links":{"next":"$next"}}}""")
        assertEquals(1, repository.fetchFirstPage().data?.items?.size)
        assertEquals("/events/7/notifications", server.take().path)

        server.reply(200, """{"items":[{"id":2,"title":"Finish"}],"pagination":{"total":2,"links":{}}}""")
        repository.fetchNextPage()
        assertEquals("/events/7/notifications?page=2", server.take().path)
        assertEquals(listOf(1.0, 2.0), cachedIds())

        // after the last page there is nothing to ask for
        val last = repository.fetchNextPage()
        assertEquals(Status.SUCCESS, last.status)
        assertNull(last.data)

        server.reply(500, "")
        assertEquals(Status.ERROR, repository.fetchFirstPage().status)
        assertEquals(listOf(1.0, 2.0), cachedIds())
    }

    @Test
    fun theUnreadCountIsAskedForTheCurrentEvent() = runBlocking {
        server.reply(200, """{"count":4}""")
        assertEquals(4, repository.unread().data?.count)
        assertEquals("/events/7/notifications/unread", server.take().path)
    }
}
