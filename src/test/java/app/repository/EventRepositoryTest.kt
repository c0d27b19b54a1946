/*
 * Checks EventRepository against the loopback server and the real event database from
 * RepositoryFixture. Each test queues a canned reply, drives the repository directly or through
 * EventLoader, EventFetchCoroutine or EventFilterRepository, then reads back the recorded request
 * and what landed in the cache. A reply answers one request, so it must be queued before the call
 * that sends that request.
 */
package app.repository

import android.app.Application
import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.event.display.EventFilter
import com.bumptech.glide.c_2
import java.net.URLDecoder
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.shared.data.network.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventRepositoryTest {
    private val fx = RepositoryFixture()
    /**
     * Built on the fixture's services and DAOs, so it shares the fixture's database and its event
     * id of 7.
     */
    private val repository = EventRepository(fx.api(), fx.db.eventDaos(), fx.db.settingsDaos(), fx.db.favouriteEventsDao(), fx.moshi)

    @After
    fun close() = fx.close()

    @Test
    fun theFetchedEventIsCached_andTheSingleEventCheckStoresItsPageAndFlag() = runBlocking {
        fx.server.reply(200, """{"id":7,"name":"City Run"}""")
        EventLoader(repository, 7).load()
        assertEquals("/events/7", fx.server.take().path)
        assertEquals("City Run", repository.observeEventById(7).awaitValue()?.name)

        c_2.c = ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("test", Context.MODE_PRIVATE)
        // A total of 1 makes the list a single event, so its one item is cached and the flag is
        // set.
        fx.server.reply(200, """{"items":[{"id":8,"name":"Solo"}],"pagination":{"total":1,"links":{}}}""")
        assertEquals(Status.SUCCESS, repository.checkSingleEvent().status)
        assertEquals("/events?page=1", fx.server.take().path)
        assertEquals("Solo", repository.getEventById(8)?.name)
        assertTrue(c_2.c.getBoolean("is_single_event", false))

        // A failed check changes neither the cache nor the flag.
        fx.server.reply(500, "{}")
        // A 500 comes back as an error carrying the status code rather than as a thrown exception.
        assertEquals(500, repository.checkSingleEvent().error?.code)
        assertTrue(c_2.c.getBoolean("is_single_event", false))
        assertEquals("City Run", repository.getEventById(7)?.name)
    }

    @Test
    fun theSearchSendsTheFilterAsBase64Json_andCachesTheResults() = runBlocking {
        fx.server.reply(200, """{"items":[{"id":9,"name":"Night Run"}]}""")
        repository.searchEvents(EventFilter(query = "run"))
        // The text after "code=" up to the next "&", or up to the end, is URL-decoded first
        // because Base64's +, / and = can be percent-encoded in a query. It is then Base64-decoded
        // into the filter's JSON.
        val code = URLDecoder.decode(fx.server.take().path.substringAfter("code=").substringBefore("&"), "UTF-8")
        assertTrue(String(Base64.decode(code, Base64.NO_WRAP)).contains("\"query\":\"run\""))
        assertEquals("Night Run", repository.getEventById(9)?.name)
    }

    @Test
    fun aFavouriteIsCachedOnFetch_andDroppedWhenFetchedAsFavourite() = runBlocking {
        fx.server.reply(200, """{"id":7,"name":"City Run"}""")
        // Invoking the coroutine fetches event 7 and leaves it in the favourite events cache.
        EventFetchCoroutine(Event(id = 7), repository)()
        assertEquals(listOf(7L), fx.db.favouriteEventsDao().getFavouriteEventsCache()?.events?.map { it.id })

        fx.server.reply(200, """{"id":7,"name":"City Run"}""")
        // The same event, passed with isFavourite set, is taken out of that cache by the fetch.
        EventFetchCoroutine(Event(id = 7, isFavourite = true), repository)()
        fx.server.take()
        // Only the second recorded request is checked, which is event 7's overview endpoint.
        assertEquals("/events/7/overview", fx.server.take().path)
        assertFalse(fx.db.favouriteEventsDao().getFavouriteEventsCache()!!.events.any { it.id == 7L })
    }

    @Test
    fun theEventFilterIsStoredAndObserved() = runBlocking {
        val filters = EventFilterRepository(fx.db.liveDaos())
        filters.saveFilter(EventFilter(query = "marathon", includePast = true))
        // Saving and then observing gives back an equal EventFilter, so both fields set here
        // survive the round trip.
        assertEquals(EventFilter(query = "marathon", includePast = true), filters.observeFilter().awaitValue())
    }
}
