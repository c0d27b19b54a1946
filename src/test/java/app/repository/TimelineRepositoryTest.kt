/*
 * Checks TimelineRepository: fetchTimeline follows a full page URL as given, while syncTimeline
 * requests event 7's timeline and stores nothing when it fails.
 */
package app.repository

import android.app.Application
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.event_core.data.model.Timeline
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimelineRepositoryTest {
    private val fx = RepositoryFixture()
    private val repository = TimelineRepository(fx.db.timelineDao(), fx.api())

    @After
    fun close() = fx.close()

    @Test
    fun aFurtherPageIsReadFromItsUrl_andAFailedSyncStoresNothing() = runBlocking {
        fx.server.reply(200, """{"eventId":7,"items":[{"id":2,"title":"Finish"}]}""")
        // The URL is absolute, built on the server's base, and its page query reaches the request
        // unchanged.
        val page = repository.fetchTimeline(fx.server.url + "events/7/timeline?page=2").data as Timeline
        assertEquals("/events/7/timeline?page=2", fx.server.take().path)
        assertEquals(listOf(2L), page.items.map { it.id })

        fx.server.reply(500, "{}")
        assertEquals(500, repository.syncTimeline().error?.code)
        assertEquals("/events/7/timeline", fx.server.take().path)
        // No timeline is stored, because the fetched page was not stored and the failed sync added
        // none.
        assertNull(repository.observeTimeline().awaitValue())
    }
}
