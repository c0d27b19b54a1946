/*
 * Drives PrivacyViewModel's PIN states with a ProfileRepository built on RepositoryFixture's API,
 * database and loopback server. Setting a code goes from Enter to ConfirmEnter after five digits.
 * A mismatching confirmation returns to Enter with no dots; a matching one is sent as a PATCH, and
 * the returned profile is stored. Removing asks for the current code twice, and a 422 naming
 * current_pin_code shows its message and returns to Remove.
 */
package privacy

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.repository.ProfileRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The pin code screen's ViewModel through the real ProfileRepository on a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinCodeSettingTest {
    private val fx = RepositoryFixture()
    private val repository = ProfileRepository(
        fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(),
        Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>())),
    )
    private val viewModel = PrivacyViewModel(repository)

    /**
     * Closes the fixture's database and server after each test.
     */
    @After
    fun close() = fx.close()

    /**
     * Each character is sent as its own digit.
     */
    private fun type(code: String) = code.forEach { viewModel.digit(it.toString()) }

    @Test
    fun aNewCodeIsTypedTwice_aDifferentSecondOneStartsOver_thenItIsSentAndTheProfileStored() {
        viewModel.changeEnter(isAlternate = true)
        type("12345")
        assertEquals(PrivacyViewModel.State.ConfirmEnter, viewModel.state.value)
        type("12346")
        assertEquals(PrivacyViewModel.State.Enter, viewModel.state.value)
        // The mismatch clears all typed dots.
        assertEquals(0, viewModel.dots.value)

        fx.server.reply(200, """{"id":5,"pinCode":"12345","is_private":true}""")
        type("12345")
        // The digit erased by backspace leaves the confirmation empty again, so the next five
        // digits match the first entry.
        viewModel.digit("9")
        viewModel.backspace()
        type("12345")
        // Waits until the success event has a value, which marks the answered PATCH.
        viewModel.enteredPinSuccessEvent.awaitUntil { it != null }
        val sent = fx.server.take()
        assertEquals("PATCH {\"pin_code\":\"12345\",\"is_private\":true}", "${sent.method} ${sent.body}")
        // loadProfile reads the profile stored from the reply, which is marked private.
        assertTrue(runBlocking { repository.loadProfile() }!!.isPrivate)
    }

    @Test
    fun aRefusedCurrentCodeShowsTheServersMessage_andAsksForItAgain() {
        viewModel.changeRemove()
        type("11111")
        assertEquals(PrivacyViewModel.State.ConfirmRemove, viewModel.state.value)
        // Queued before the confirmation that triggers the request.
        fx.server.reply(422, """{"errors":{"current_pin_code":["Wrong pin code"]}}""")
        type("11111")
        // awaitUntil returns the event's value once it is non-null: here the first message listed
        // under current_pin_code.
        assertEquals("Wrong pin code", viewModel.currentPinErrorEvent.awaitUntil { it != null })
        assertEquals(PrivacyViewModel.State.Remove, viewModel.state.value)
        // Removing sends the current code together with is_private false.
        assertEquals("{\"current_pin_code\":\"11111\",\"is_private\":false}", fx.server.take().body)
    }
}
