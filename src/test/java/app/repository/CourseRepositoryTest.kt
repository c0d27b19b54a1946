/*
 * Tests CourseRepository's notification paging and unread count on a RepositoryFixture.
 * fetchFirstPage replaces the event's cached notifications with its items. fetchNextPage follows
 * the next link from the latest first page and returns its items without caching them. The
 * cachedIds helper reads the cache through the DAO and casts each entry to Notification to check
 * what survived.
 */
package app.repository

import android.app.Application
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Notification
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
class CourseRepositoryTest {
    private val fx = RepositoryFixture()
    private val repository = CourseRepository(fx.api(), fx.db.notificationsDao())

    @After
    fun close() = fx.close()

    private fun cachedIds() = repository.notificationsDao.observeByEventId(7).awaitValue()
        ?.notifications?.map { (it as Notification).id }

    @Test
    fun theFirstPageIsCached_theNextIsFetchedFromItsLink_andTheCacheStaysOnError() = runBlocking {
        // The next link is an absolute URL on the loopback server, and the server records its path
        // and query.
        val next = "${fx.server.url}events/7/notifications?page=2"
        fx.server.reply(200, """{"items":[{"id":1,"title":"Start"}],"pagination":{"total":2,"links":{"next":"$next"}}}""")
        assertEquals(1, repository.fetchFirstPage().data?.items?.size)
        assertEquals("/events/7/notifications", fx.server.take().path)

        fx.server.reply(200, """{"items":[{"id":2,"title":"Finish"}],"pagination":{"total":2,"links":{}}}""")
        assertEquals(2L, repository.fetchNextPage().data?.items?.single()?.id)
        assertEquals("/events/7/notifications?page=2", fx.server.take().path)
        // the list adds the later pages itself: the cache keeps the first page
        assertEquals(listOf(1L), cachedIds())

        // after a last first page there is nothing to ask for
        fx.server.reply(200, """{"items":[{"id":3,"title":"Results"}],"pagination":{"total":1,"links":{}}}""")
        repository.fetchFirstPage()
        fx.server.take()
        val last = repository.fetchNextPage()
        assertEquals(Status.SUCCESS, last.status)
        // With no next link left, fetchNextPage reports SUCCESS with no data rather than an error.
        assertNull(last.data)

        fx.server.reply(500, "")
        assertEquals(Status.ERROR, repository.fetchFirstPage().status)
        // The failed refresh keeps the latest cached first page, id 3.
        assertEquals(listOf(3L), cachedIds())
    }

    @Test
    fun theUnreadCountIsAskedForTheCurrentEvent() = runBlocking {
        fx.server.reply(200, """{"count":4}""")
        assertEquals(4, repository.unread().data?.count)
        assertEquals("/events/7/notifications/unread", fx.server.take().path)
    }
}
