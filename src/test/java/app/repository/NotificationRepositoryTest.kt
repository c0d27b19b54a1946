/*
 * Checks NotificationRepository's settings update. The update is a PATCH for the fixture's event 7
 * carrying only the passed keys, and the server's answer, not the sent map, is written to the
 * event cache. Nothing is written when the server rejects the request.
 */
package app.repository

import android.app.Application
import kotlinx.coroutines.runBlocking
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
class NotificationRepositoryTest {
    private val fx = RepositoryFixture()
    private val repository = NotificationRepository(fx.api(), fx.db.eventCacheDao())

    @After
    fun close() = fx.close()

    @Test
    fun changedSettingsAreSentAndTheAnswerStoredForTheEvent() = runBlocking {
        fx.server.reply(200, """{"general_updates":false,"live_tracking_updates":true}""")
        assertEquals(Status.SUCCESS, repository.updateSettings(mapOf("general_updates" to false)).status)
        val request = fx.server.take()
        assertEquals("PATCH /events/7/settings", "${request.method} ${request.path}")
        // The body is exactly the passed map as JSON, so keys that were not passed are not sent.
        assertEquals("""{"general_updates":false}""", request.body)
        // live_tracking_updates was not in the request, so its stored value can only come from the
        // reply.
        assertEquals(true, fx.db.eventCacheDao().getSettings(7)?.settings?.liveTrackingUpdatesEnabled)
    }

    @Test
    fun nothingIsStoredWhenTheServerRefuses() = runBlocking {
        fx.server.reply(422, """{"errors":{"first_name":["too long"]}}""")
        val result = repository.updateSettings(mapOf("first_name" to "x".repeat(300)))
        // The 422 body's errors object comes back per field, each field holding a list of
        // messages.
        assertEquals(listOf("too long"), result.error?.errors?.get("first_name"))
        assertNull(fx.db.eventCacheDao().getSettings(7))
    }
}
