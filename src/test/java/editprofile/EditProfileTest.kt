/*
 * Runs EditProfileViewModel on a real ProfileRepository, which talks to the fixture's loopback
 * server and Room database. The first test checks the validation results and the errors they
 * publish, and that an invalid name sends no request. The second queues server replies before each
 * save, then waits for the stored signal or the field error. After that it checks the request
 * sent, the profile read back from the repository and the loading flag.
 */
package editprofile

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.ProfileRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The edit-profile screens' ViewModel through the real ProfileRepository on a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditProfileTest {
    private val fx = RepositoryFixture()
    private val analytics = Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>()))
    /**
     * The repository and the ViewModel share the fixture's API and database, so what the ViewModel
     * saves can be read back through repository.loadProfile().
     */
    private val repository = ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics)
    private val viewModel = EditProfileViewModel(repository, RoleSelectionTracker(analytics, 23))

    @After
    fun close() = fx.close()

    @Test
    fun nameAndEmailRules() {
        assertTrue(viewModel.validateFirstName("Anna"))
        // A last name of spaces alone counts as missing: the result is false and the
        // required-field error is set.
        assertEquals(false, viewModel.validateLastName("  "))
        assertEquals(FieldError.Resource(R.string.register_last_name_error_required), viewModel.lastNameError.value)
        assertEquals(false, viewModel.validateEmail(""))
        assertEquals(FieldError.Resource(R.string.register_email_error_required), viewModel.emailError.value)
        // A text with no domain after "@" is not missing but invalid, so the error is the invalid
        // one.
        assertEquals(false, viewModel.validateEmail("anna@"))
        assertEquals(FieldError.Resource(R.string.register_email_error_invalid), viewModel.emailError.value)
        // Spaces around an otherwise valid address pass, and the error goes back to null.
        assertTrue(viewModel.validateEmail(" anna@mail.example "))
        assertNull(viewModel.emailError.value)

        // An invalid name sends nothing.
        viewModel.saveName()
        // No names were set in this test, so saveName gives up before any request reaches the
        // server.
        assertTrue(fx.server.requests.isEmpty())
    }

    @Test
    fun aSavedNameIsSentTrimmedAndTheReturnedProfileStored_anApiFieldMessageShowsUnderItsField() {
        viewModel.onFirstNameChanged(" Anna ")
        viewModel.onLastNameChanged("Berg")
        // The reply is queued before the save, so the PATCH gets it at once.
        fx.server.reply(200, """{"id":5,"first_name":"Anna","lastName":"Berg"}""")
        viewModel.saveName()
        viewModel.onStored.awaitUntil { it != null }
        val sent = fx.server.take()
        // " Anna " went out as "Anna", and the body uses snake_case field names.
        assertEquals("PATCH /profile {\"first_name\":\"Anna\",\"last_name\":\"Berg\"}", "${sent.method} ${sent.path} ${sent.body}")
        assertEquals("Anna Berg", runBlocking { repository.loadProfile() }?.fullName())

        viewModel.onEmailChanged("anna@mail.example")
        // A 422 whose errors map holds a list of messages for "email".
        fx.server.reply(422, """{"errors":{"email":["This address is taken"]}}""")
        viewModel.saveEmail()
        // The server's first message for email comes back as a Message error on the email field,
        // not as a string resource.
        assertEquals(FieldError.Message("This address is taken"), viewModel.emailError.awaitUntil { it is FieldError.Message })
        // After the failed save the loading flag falls back to false.
        assertEquals(false, viewModel.isLoading.awaitUntil { it == false })
    }
}
