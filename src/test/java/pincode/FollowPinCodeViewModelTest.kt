/*
 * Tests FollowPinCodeViewModel with a ParticipantRepository built by hand: Retrofit with Moshi
 * adapters on a LoopbackServer, and DAOs from an eventDatabase. Typing digits submits the PIN for
 * the participant id set on the view model. An accepted reply stores the participant as followed
 * and sends the finish event; a refused one clears the PIN and sets navigateToPin. JUnit makes a
 * new instance for each test, so fields are fresh, and tearDown closes the database and the
 * server.
 */
package pincode

import android.app.Application
import app.api.ParticipantApi
import app.data.auth.LoopbackServer
import app.json.InstantAdapter
import app.network.json.ModelAdapterFactory
import app.repository.ParticipantRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.event_core.data.db.eventDatabase
import nu.veldezo.event_core.data.moshi.DurationAdapter
import nu.veldezo.event_core.data.moshi.LocalDateAdapter
import nu.veldezo.event_core.data.moshi.ZonedDateTimeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/** The PIN keypad through the real ParticipantRepository, its Room tables and a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FollowPinCodeViewModelTest {
    private val server = LoopbackServer()
    private val db = eventDatabase()
    /**
     * Moshi with date, time and duration adapters plus Kotlin reflection, handed to
     * ModelAdapterFactory as Retrofit's converter.
     */
    private val moshi = Moshi.Builder().add(InstantAdapter()).add(LocalDateAdapter()).add(ZonedDateTimeAdapter())
        .add(DurationAdapter()).add(KotlinJsonAdapterFactory()).build()
    /**
     * The base URL is the loopback server, so every API call lands there.
     */
    private val api = Retrofit.Builder().addConverterFactory(ModelAdapterFactory.create(moshi))
        .baseUrl(server.url).build().create(ParticipantApi::class.java)
    /**
     * The repository writes to the same Room tables that the tests read back.
     */
    private val repository = ParticipantRepository(api, db.participantDao(), db.participantSplitsDao(),
        db.participantMellaRelStatsDao(), db.livePassingDao())

    @After
    fun tearDown() {
        db.close()
        server.close()
    }

    /**
     * Each character is pressed as its own one-character digit.
     */
    private fun FollowPinCodeViewModel.type(pin: String) = pin.forEach { onDigitPressed(it.toString()) }

    /** Runs the main looper until the request's answer has been handled. */
    private fun settle(done: () -> Boolean) {
        // Delegates to the shared idleUntil with the given condition.
        nu.veldezo.event_core.testing.idleUntil(done = done)
    }

    @Test
    fun anAcceptedCodeFollowsTheParticipantAndClosesTheScreen() {
        // participantId is set before typing, because the request path is built from it.
        val viewModel = FollowPinCodeViewModel(repository).apply { participantId.value = 7L }
        server.reply(200, """{"id":7,"firstName":"Ann"}""")

        // The fourth digit sends the request; no confirm call is made.
        viewModel.type("1234")
        settle { viewModel.finishActivityEvent.value != null }

        // poll waits up to 5 seconds and returns null on timeout, which the !! turns into a
        // failure.
        val request = server.requests.poll(5, TimeUnit.SECONDS)!!
        assertEquals("PATCH /participants/7", "${request.method} ${request.path}")
        assertEquals("""{"pincode":"1234"}""", request.body)
        assertEquals(true, viewModel.finishActivityEvent.value?.getContentIfNotHandled())
        // awaitValue reads the followed participants from Room, and the accepted one must be the
        // only entry.
        assertEquals(listOf(7L), repository.observeFollowing().awaitValue()?.map { it.id })
    }

    @Test
    fun aRefusedCodeShakesTheKeypadAndStartsOver() {
        val viewModel = FollowPinCodeViewModel(repository).apply { participantId.value = 7L }
        server.reply(403, """{"message":"wrong pincode"}""")

        viewModel.type("12")
        // Delete drops the last digit, so "12" becomes "1", as asserted next.
        viewModel.onDeletePressed()
        assertEquals("1", viewModel.pin.value)
        // These three digits complete the four-digit PIN 1987, which is then sent.
        viewModel.type("987")
        settle { viewModel.navigateToPin.value != null }

        assertEquals("""{"pincode":"1987"}""", server.requests.poll(5, TimeUnit.SECONDS)!!.body)
        // A refused code empties the PIN so the user starts over.
        assertEquals("", viewModel.pin.value)
        assertNull(viewModel.finishActivityEvent.value)
        // orEmpty treats a null result as no followed participants.
        assertTrue(repository.observeFollowing().awaitValue().orEmpty().isEmpty())
    }
}
