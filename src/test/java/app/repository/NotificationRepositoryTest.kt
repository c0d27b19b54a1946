package app.repository

import android.app.Application
import app.api.StorageApi
import app.data.auth.LoopbackServer
import app.session.Clock
import kotlinx.coroutines.runBlocking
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
class NotificationRepositoryTest {
    private val server = LoopbackServer()
    private val db = eventDatabase()
    private val repository = NotificationRepository(retrofit(server).create(StorageApi::class.java), db.eventCacheDao())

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
    fun changedSettingsAreSentAndTheAnswerStoredForTheEvent() = runBlocking {
        server.reply(200, """{"general_updates":false,"live_tracking_updates":true}""")
        assertEquals(Status.SUCCESS, repository.updateSettings(mapOf("general_updates" to false)).status)
        val request = server.take()
        assertEquals("PATCH /events/7/settings", "${request.method} ${request.path}")
        assertEquals("""{"general_updates":false}""", request.body)
        assertEquals(true, db.eventCacheDao().getSettings(7)?.settings?.liveTrackingUpdatesEnabled)
    }

    @Test
    fun nothingIsStoredWhenTheServerRefuses() = runBlocking {
        server.reply(422, """{"errors":{"first_name":["too long"]}}""")
        val result = repository.updateSettings(mapOf("first_name" to "x".repeat(300)))
        assertEquals(listOf("too long"), result.error?.errors?.get("first_name"))
        assertNull(db.eventCacheDao().getSettings(7))
    }
}
