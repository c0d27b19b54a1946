/*
 * Runs the app's Retrofit interfaces against a loopback server and checks both sides of each call.
 * Each test queues a reply, calls one API method, takes the recorded request to check its method,
 * path or body, and then checks the model Retrofit built from the reply. The Retrofit instance
 * adds the app's converter factories in a fixed order. The assertions show three behaviours: a
 * page drops an item it cannot read, timeline updates are read by their type field, and other
 * bodies are plain Moshi JSON.
 */
package app.api

import android.app.Application
import app.data.auth.LoopbackServer
import app.json.InstantAdapter
import app.network.json.ModelAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.moshi.DurationAdapter
import nu.veldezo.event_core.data.moshi.LocalDateAdapter
import nu.veldezo.event_core.data.moshi.ZonedDateTimeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/** Retrofit calls of the app's interfaces, read through the converter factories in AppProvider's order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the converters alone, without the app's start
class ApiConvertersTest {
    private val server = LoopbackServer()

    // The app's date adapters; the core models have no generated adapters, so Kotlin reflection reads them.
    private val moshi = Moshi.Builder()
        .add(InstantAdapter())
        .add(LocalDateAdapter())
        .add(ZonedDateTimeAdapter())
        .add(DurationAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Retrofit asks its converter factories in the order they were added and uses the first one
     * that returns a converter for the type, so reordering these lines can change which factory
     * reads a response.
     */
    private val retrofit = Retrofit.Builder()
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(ModelAdapterFactory(moshi, 2))
        .addConverterFactory(ModelAdapterFactory(moshi))
        .addConverterFactory(ModelAdapterFactory.create(moshi))
        .baseUrl(server.url)
        .build()

    @After
    fun tearDown() = server.close()

    @Test
    fun aPageLeavesOutTheItemItCannotRead() = runBlocking {
        // The second item's id is the string "two" where a number is expected, so that item cannot
        // be read; pagination.total stays 2 because it is the server's count, not the number of
        // items kept.
        server.reply(200, """{"items":[{"id":1,"firstName":"Anna"},{"id":"two"}],"pagination":{"total":2,"links":{}}}""")

        val page = retrofit.create(ParticipantApi::class.java).searchParticipants(7, "anna", null)

        // The null third argument adds nothing to the query string, so only query=anna appears.
        assertEquals("/events/7/participants?query=anna", server.take().path)
        assertEquals(listOf(1L), page.items.map { it.id })
        assertEquals("Anna", page.items[0].firstName)
        assertEquals(2, page.pagination?.total)
    }

    @Test
    fun timelineUpdatesAreReadByTheirTypeAndUnknownTypesLeftOut() = runBlocking {
        // The "poll" update (id 6) has a type the timeline reader leaves out, so only ids 5 and 8
        // should remain.
        server.reply(
            200,
            """{"items":[{"id":3,"title":"Start"}],"updates":[
                {"type":"general","id":5,"title":"Road closed"},{"type":"poll","id":6},{"type":"selfie","id":8}]}"""
        )

        val timeline = retrofit.create(AuthApi::class.java).fetchTimeline(7)

        assertEquals("/events/7/timeline", server.take().path)
        assertEquals(listOf(3L), timeline.items.map { it.id })
        // The kept updates stay in the server's order, and each becomes the ListUpdate subclass
        // named by its type.
        assertEquals(listOf(ListUpdate.General(5, "Road closed"), ListUpdate.Selfie(8)), timeline.updates)
    }

    @Test
    fun otherAnswersAndBodiesGoThroughPlainMoshi() = runBlocking {
        // The event reply has no paging or update wrapper, so it is read by the reflection-based
        // Moshi adapter like any plain model.
        server.reply(200, """{"id":7,"name":"City Run","races":[]}""")
        assertEquals("City Run", retrofit.create(EventApi::class.java).fetchEvent(7).name)
        // take() blocks until a request is recorded; here the call has already returned, so the
        // request is waiting.
        assertEquals("/events/7", server.take().path)

        server.reply(200, """{"id":4}""")
        retrofit.create(ParticipantApi::class.java).updateSettings(4, mapOf("gps_enabled" to true))
        val request = server.take()
        assertEquals("PATCH /participants/4/settings", "${request.method} ${request.path}")
        // The map argument is written as the JSON body with its keys unchanged.
        assertEquals("""{"gps_enabled":true}""", request.body)
    }
}
