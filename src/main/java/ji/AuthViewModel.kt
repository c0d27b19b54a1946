package ji

import android.text.TextUtils
import android.util.Patterns

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.Z_2
import androidx.lifecycle.n
import androidx.lifecycle.q0_2
import androidx.lifecycle.viewModelScope

import com.google.android.gms.measurement.internal.C1_2

import events.tracx.jungfraumarathon.R

import app.error.ErrorEventSink as ErrorEvent

import nl.darkbyte.country_data.CountryData

import java.util.Locale

import ki.AnalyticsTracker

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import nl.darkbyte.country_data.exception.CountryDataException

import nu.veldezo.shared.data.model.Gender

import pi.SportIdRepository

import app.util.common.BaseViewModel

class AuthViewModel(
    private val savedStateHandle: q0_2,
    private val sportIdRepository: SportIdRepository,
    private val analytics: AnalyticsTracker,
) : BaseViewModel() {

    private val mutableFirstNameError = ErrorEvent(3)
    val firstNameError: ErrorEvent = mutableFirstNameError

    private val mutableLastNameError = ErrorEvent(3)
    val lastNameError: ErrorEvent = mutableLastNameError

    private val mutableEmailError = Z_2<Int?>()
    val emailError: Z_2<Int?> = mutableEmailError

    private val mutablePasswordError = Z_2<Int?>()
    val passwordError: Z_2<Int?> = mutablePasswordError

    private val mutableCountryError = Z_2<Int?>()
    val countryError: Z_2<Int?> = mutableCountryError

    private val mutableGenderError = Z_2<Int?>()
    val genderError: Z_2<Int?> = mutableGenderError

    private val mutableFirstNameLiveError = Z_2<Int?>()
    val firstNameLiveError: Z_2<Int?> = mutableFirstNameLiveError

    private val mutableLastNameLiveError = Z_2<Int?>()
    val lastNameLiveError: Z_2<Int?> = mutableLastNameLiveError

    val dateOfBirth = savedStateHandle.c("date_of_birth", "", true)

    private val mutableDateOfBirthError = Z_2<Int?>()
    val dateOfBirthError: Z_2<Int?> = mutableDateOfBirthError

    private val mutableTermsError = ErrorEvent(3)
    val termsError: ErrorEvent = mutableTermsError

    val isOldEnough = dateOfBirth.n {
        sportIdRepository.isOldEnough(DateUtils.toDate(it))
    }

    private val mutableAgeError = ErrorEvent(3)
    val ageError: ErrorEvent = mutableAgeError

    private val mutableNewsletterError = ErrorEvent(3)
    val newsletterError: ErrorEvent = mutableNewsletterError

    private val mutableConsentError = ErrorEvent(3)
    val consentError: ErrorEvent = mutableConsentError

    private val mutableSubmitError = ErrorEvent(3)
    val submitError: ErrorEvent = mutableSubmitError

    private val mutableServerError = ErrorEvent(3)
    val serverError: ErrorEvent = mutableServerError

    val countries = run {
        // The country data has to be initialized before its list can be read
        val allCountries = if (CountryData.countryMap != null) CountryData.allCountries else null
        if (allCountries == null) {
            throw CountryDataException("You have to call World.init(getApplicationContext()) before this method.")
        }
        // Entries whose code is "xx" are left out, and the rest are ordered by name for the
        // picker.
        allCountries.filter { it.alpha2Code != "xx" }.sortedBy { it.name }
    }

    val genders = Gender.values().toList()

    /**
     * Each access reads the saved state afresh, so validators always see the latest input; a
     * missing key reads as an empty string.
     */
    val email: String
        get() = savedStateHandle.b("email") ?: ""

    val password: String
        get() = savedStateHandle.b("password") ?: ""

    val firstName: String
        get() = savedStateHandle.b("first_name") ?: ""

    val lastName: String
        get() = savedStateHandle.b("last_name") ?: ""

    val currentPassword: String
        get() = savedStateHandle.b("current_password") ?: ""

    val newPassword: String
        get() = savedStateHandle.b("new_password") ?: ""

    /**
     * Defaults to the device locale's country. The saved code must be one of the filtered
     * countries, or first() throws NoSuchElementException.
     */
    val country = savedStateHandle.c("country", CountryData.getDefault(Locale.getDefault().country).alpha2Code, true).n {
        countries.first { country -> country.alpha2Code == it!! }
    }

    /**
     * Stored as a position; stays null until the user picks one.
     */
    val gender = savedStateHandle.c("gender", null, false).n {
        it?.let { genderLabel -> Gender.fromPositionOrNull(genderLabel) }
    }

    fun login() {
        analytics.a(C1_2("login_click_login", 11))

        // arrayOf evaluates both validators before all() looks at them, so email and password
        // errors are shown together.
        val isValid = arrayOf(
            validateEmail(),
            validatePassword()
        ).all { it }

        if (isValid) {
            viewModelScope.launch { loginCoroutine() }
        }
    }

    fun register() {
        analytics.a(C1_2("registration_click_register", 11))

        val firstNameValid = if (firstName.isEmpty()) {
            mutableFirstNameLiveError.k(R.string.register_first_name_error_required)
            analytics.a(C1_2("registration_failed_firstname", 11))

            false
        } else {
            mutableFirstNameLiveError.k(null)

            true
        }

        val lastNameValid = if (lastName.isEmpty()) {
            mutableLastNameLiveError.k(R.string.register_last_name_error_required)
            analytics.a(C1_2("registration_failed_lastname", 11))

            false
        } else {
            mutableLastNameLiveError.k(null)

            true
        }

        // A null or empty saved date both count as missing.
        val validDob = if (dateOfBirth.d().isNullOrEmpty()) {
            mutableDateOfBirthError.k(R.string.register_date_of_birth_error_required)
            analytics.a(C1_2("registration_failed_date_of_birth", 11))

            false
        } else {
            mutableDateOfBirthError.k(null)

            true
        }

        val emailValid = validateEmail()
        val passwordValid = validatePassword()

        // Written by setTermsAccepted; unset means not accepted.
        val hasTermsAndConditions = savedStateHandle.b<Boolean>("terms_conditions") ?: false
        val termsAndConditionsValid = if (hasTermsAndConditions) {
            mutableTermsError.k(null)

            true
        } else {
            mutableTermsError.k(R.string.register_terms_and_conditions_error_required)
            analytics.a(C1_2("registration_failed_terms", 11))

            false
        }

        // The age checkbox is required only when isOldEnough holds true; false or a
        // not-yet-computed value passes.
        val agePermissionValid =
            if (isOldEnough.d() == true) {
                val hasAgePermission = savedStateHandle.b<Boolean>("age_permission") ?: false

                if (!hasAgePermission) {
                    mutableAgeError.k(1)
                    analytics.a(C1_2("registration_failed_age", 11))
                    false
                } else {
                    mutableAgeError.k(null)
                    true
                }
            } else {
                true
            }

        // Every check above has already run and set or cleared its own error before they are
        // combined, so one submit shows all failing fields at once, not just the first.
        val isValid = arrayOf(
            firstNameValid,
            lastNameValid,
            validDob,
            emailValid,
            passwordValid,
            termsAndConditionsValid,
            agePermissionValid,
        ).all { it }

        if (isValid) {
            viewModelScope.launch { registerCoroutine() }
        }
    }

    /**
     * No request is made unless the email passes validation.
     */
    fun resetPassword() {
        analytics.a(C1_2("forgot_password_click_reset_password", 11))

        if (validateEmail()) {
            viewModelScope.launch {
                beforeRequest()

                if (g_2.t(sportIdRepository.resetPassword(email)) != null) {
                    mutableServerError.k(true)
                }

                afterRequest()
            }
        }
    }

    /**
     * Runs in the caller's scope and does no input validation itself.
     */
    suspend fun changePassword(): Unit = coroutineScope {
        beforeRequest()

        if (g_2.t(sportIdRepository.changePassword(currentPassword, newPassword)) != null) {
            mutableSubmitError.k(true)
        }

        afterRequest()
    }


    /**
     * Stores under the same key register() checks for terms.
     */
    fun setTermsAccepted(checked: Boolean) {
        // Track
        analytics.a(C1_2(if (checked) "registration_check_terms" else "registration_uncheck_terms", 11))

        // Set value
        savedStateHandle.d(checked, "terms_conditions")
    }

    /**
     * Stored under the key that registerCoroutine sends as marketing_permission.
     */
    fun setNewsletterChecked(checked: Boolean) {
        // Track
        analytics.a(C1_2(if (checked) "registration_check_newsletter" else "registration_uncheck_newsletter", 11))

        // Set value
        savedStateHandle.d(checked, "newsletter")
    }

    fun setEmail(email: String) {
        savedStateHandle.d(email, "email")
    }

    private suspend fun loginCoroutine() {
        beforeRequest()

        sportIdRepository.login(email, password)

        afterRequest()
    }

    /**
     * Called only after register() has validated the fields it checks.
     */
    private suspend fun registerCoroutine() {
        beforeRequest()

        // The !! reads assume dateOfBirth, country and gender already hold values; a null here
        // throws inside the coroutine.
        sportIdRepository.register(
            first_name = firstName,
            last_name = lastName,
            email = email,
            password = password,
            date_of_birth = DateUtils.toDate(dateOfBirth.d()!!),
            country = country.d()!!.alpha2Code,
            marketing_permission = savedStateHandle.b<Boolean>("newsletter") ?: false,
            disable_emails = savedStateHandle.b<Boolean>("transactional") ?: false,
            gender = gender.d()!!.tag,
        )

        afterRequest()
    }

    /**
     * Empty input gets the required message, not the invalid one; any failure logs
     * registration_failed_email, also from login() and resetPassword().
     */
    fun validateEmail(): Boolean {
        if (email.isEmpty()) {
            mutableEmailError.k(R.string.register_email_error_required)
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mutableEmailError.k(R.string.register_email_error_invalid)
        } else {
            mutableEmailError.k(null)
            return true
        }

        analytics.a(C1_2("registration_failed_email", 11))

        return false
    }

    /**
     * Clears passwordError only on success; any failure logs registration_failed_password,
     * including calls from login().
     */
    fun validatePassword(): Boolean {
        if (password.isEmpty()) {
            mutablePasswordError.k(R.string.register_password_error_required)
        } else if (TextUtils.getTrimmedLength(password) < 6) {
            mutablePasswordError.k(R.string.register_password_error_min_6_chars)
        } else {
            mutablePasswordError.k(null)
            return true
        }

        analytics.a(C1_2("registration_failed_password", 11))

        return false
    }
}
