/*
 * Checks AuthViewModel's registration rules against the loopback server set up by AccountTest. An
 * empty form flags every required field. Invalid fields, missing confirmations and a missing
 * gender each block sending. A complete form is posted once, and its returned tokens are stored.
 * form() observes the LiveData that the register screen observes and records terms and age error
 * emissions in order, and every step checks server.requests to prove nothing was sent early.
 */
package nu.veldezo.sportid

import events.tracx.jungfraumarathon.R
import ji.AuthViewModel
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The registration form's rules, through AuthViewModel with its repository on the loopback API. */
class RegisterTest : AccountTest() {

    /** The form as a register screen sees it: its values observed, the checkbox events collected. */
    private fun form(): Pair<AuthViewModel, MutableList<Any?>> {
        // Each call gives a fresh view model and a fresh event list.
        val viewModel = authViewModel()
        val events = mutableListOf<Any?>()
        // Empty observers only keep these LiveData active, so any values they derive are computed
        // as they would be on screen.
        listOf(viewModel.isOldEnough, viewModel.country, viewModel.gender).forEach { it.observeForever { } }
        // Each emission is stored as a tagged string, so the list keeps both order and repeats
        // across both sources.
        viewModel.termsError.observeForever { events += "terms:$it" }
        viewModel.ageError.observeForever { events += "age:$it" }
        return viewModel to events
    }

    @Test
    fun anEmptyFormShowsEveryRequiredFieldAndSendsNothing() {
        val (viewModel, events) = form()
        viewModel.register()
        // Idles the looper up to the limit so that any request started by the register() call
        // above would reach the server.
        idleUntil(3_000) { false }

        assertEquals(R.string.register_first_name_error_required, viewModel.firstNameLiveError.value)
        assertEquals(R.string.register_last_name_error_required, viewModel.lastNameLiveError.value)
        assertEquals(R.string.register_date_of_birth_error_required, viewModel.dateOfBirthError.value)
        assertEquals(R.string.register_email_error_required, viewModel.emailError.value)
        assertEquals(R.string.register_password_error_required, viewModel.passwordError.value)
        // An empty form emits only the terms error; no age event appears.
        assertEquals(listOf<Any?>("terms:${R.string.register_terms_and_conditions_error_required}"), events)
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun anAdultMustConfirmTheAgeAndPickAGenderThenTheAccountIsSentAndSignedIn() {
        val (viewModel, events) = form()
        viewModel.setFirstName("Anna")
        viewModel.setLastName("Berg")
        viewModel.setEmail("anna@mail")
        viewModel.setPassword("12345")
        // The date of birth is written straight into the saved state as an ISO date twenty years
        // back.
        viewModel.savedStateHandle["date_of_birth"] = LocalDate.now().minusYears(20).toString()
        // The country is picked by its index in the view model's list, found by its "nl" code.
        viewModel.selectCountry(viewModel.countries.indexOfFirst { it.alpha2Code == "nl" })
        viewModel.setTermsAccepted(true)
        viewModel.register()

        // Checked right after register() without idling, so these errors are set synchronously.
        assertEquals(R.string.register_email_error_invalid, viewModel.emailError.value)
        assertEquals(R.string.register_password_error_min_6_chars, viewModel.passwordError.value)

        viewModel.setEmail("anna@mail.example")
        viewModel.setPassword("secret1")
        viewModel.register()
        // Each of the two register() calls adds one terms event with null and one age event, in
        // that order.
        assertEquals(listOf<Any?>("terms:null", "age:1", "terms:null", "age:1"), events)
        assertTrue(server.requests.isEmpty())

        // Without a gender nothing is sent either.
        viewModel.setAgeConfirmed(true)
        viewModel.register()
        idleUntil(3_000) { false }
        assertTrue(server.requests.isEmpty())
        // != true also accepts null, so a loading state that was never set passes.
        assertTrue(viewModel.isLoading.value != true)

        // The tokens returned on registration, queued before the request that consumes them.
        server.reply(200, """{"auth_token":{"token":"access-1","refresh_token":"refresh-1"}}""")
        viewModel.selectGender(1)
        viewModel.register()
        // Waits for loading to end and for the request to arrive before reading it.
        idleUntil { viewModel.isLoading.value == false && server.requests.isNotEmpty() }

        val request = server.take()
        assertEquals("POST /v2/auth/register", "${request.method} ${request.path}")
        // Computed the same way as the value set in the form, so it matches the body's date.
        val dateOfBirth = LocalDate.now().minusYears(20).toString()
        assertEquals(
            """{"first_name":"Anna","last_name":"Berg","email":"anna@mail.example","password":"secret1","country":"nl",""" +
                """"marketing_permission":false,"disable_emails":false,"gender":"female","date_of_birth":"$dateOfBirth"}""",
            request.body,
        )
        // Tokens are stored after the response is handled, so the test waits for them to appear.
        idleUntil { com.bumptech.glide.c_2.storedToken() != null }
        assertEquals("access-1", com.bumptech.glide.c_2.storedToken()?.accessToken)
    }
}
