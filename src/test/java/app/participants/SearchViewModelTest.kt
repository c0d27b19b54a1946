/*
 * Drives the participant search end to end: a SearchViewModel is built over a
 * ParticipantRepository whose API client talks to a LoopbackServer and whose DAOs come from an
 * eventDatabase. Replies are queued on the server before the calls, so each request the ViewModel
 * makes takes the next reply in order. Clock.eventId is set inside the test and cleared in
 * tearDown, because it is a global value that would otherwise carry into the next test.
 */
package app.participants

import android.app.Application
import app.api.ParticipantApi
import app.data.auth.LoopbackServer
import app.network.json.ModelAdapterFactory
import app.repository.ParticipantRepository
import app.session.Clock
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import nu.veldezo.event_core.data.db.eventDatabase
import app.json.InstantAdapter
import nu.veldezo.event_core.data.moshi.DurationAdapter
import nu.veldezo.event_core.data.moshi.LocalDateAdapter
import nu.veldezo.event_core.data.moshi.ZonedDateTimeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/** The participant search through SearchViewModel, its repository on the Room database and the API on a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchViewModelTest {
    private val server = LoopbackServer()
    private val database = eventDatabase()

    @After
    fun tearDown() {
        // The database and server are closed after every test, and eventId is reset because the
        // expected request paths are built from it, as /events/7 shows.
        database.close()
        server.close()
        Clock.eventId = null
    }

    private fun viewModel(): SearchViewModel {
        // The four custom adapters are added before KotlinJsonAdapterFactory because Moshi tries
        // adapters in the order they were added, so the reflective factory only handles types that
        // none of the others claim.
        val moshi = Moshi.Builder().add(InstantAdapter()).add(LocalDateAdapter()).add(ZonedDateTimeAdapter()).add(DurationAdapter()).add(KotlinJsonAdapterFactory()).build()
        // Three ModelAdapterFactory converters are registered, and Retrofit uses the first
        // converter factory, in registration order, that returns a converter for a type.
        val api = Retrofit.Builder().addConverterFactory(ModelAdapterFactory(moshi, 2)).addConverterFactory(ModelAdapterFactory(moshi))
            .addConverterFactory(ModelAdapterFactory.create(moshi)).baseUrl(server.url).build()
            .create(ParticipantApi::class.java)
        return SearchViewModel(
            ParticipantRepository(api, database.participantDao(), database.participantSplitsDao(),
                database.participantMellaRelStatsDao(), database.livePassingDao()),
        )
    }

    private fun idleUntil(done: () -> Boolean) {
        nu.veldezo.event_core.testing.idleUntil(done = done)
    }

    @Test
    fun aQueryOfThreeCharactersSearchesAndTheNextPageExtendsTheResults() {
        Clock.eventId = 7
        val viewModel = viewModel()
        // Both pages are queued up front. The first has total 2 and a next link that points back
        // at the server's page2; the second has no next link, which is what ends the paging below.
        server.reply(200, """{"items":[{"id":1,"firstName":"Anna"}],"pagination":{"total":2,"links":{"next":"${server.url}page2"}}}""")
        server.reply(200, """{"items":[{"id":2,"firstName":"Annika"}],"pagination":{"total":2,"links":{}}}""")

        viewModel.searchParticipants("an")
        // A two-character query triggers no search, so the server has seen no request yet.
        assertTrue(server.requests.isEmpty())

        viewModel.searchParticipants("ann")
        // This waits for the first page to reach participantsPages, then checks that it has no
        // error and that the query went to event 7's participants path.
        idleUntil { viewModel.participantsPages.value != null }
        assertEquals(null, viewModel.participantsPages.value?.error)
        assertEquals("/events/7/participants?query=ann", server.requests.poll(1, TimeUnit.SECONDS)?.path)

        viewModel.onPageEndReached()
        // The next page is fetched from the link the first reply gave, and its items are appended,
        // so the list grows to two entries in server order.
        idleUntil { viewModel.participants.value.orEmpty().size == 2 }
        assertEquals("/page2", server.requests.poll(1, TimeUnit.SECONDS)?.path)
        assertEquals(listOf(1L, 2L), viewModel.participantsPages.value?.data?.map { it.id })

        // No further page: nothing more is requested.
        viewModel.onPageEndReached()
        assertTrue(server.requests.isEmpty())
    }
}
