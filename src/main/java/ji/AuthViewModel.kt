/*
 * Holds the state and logic of the account screens: login, registration, password reset and
 * password change. The setters store form input in the SavedStateHandle under string keys, and the
 * getters and LiveData fields read it back from there, so each setter is linked to its reader only
 * by the shared key. login, register and resetPassword validate first, writing string resource ids
 * into the error LiveData or events, and launch a repository coroutine only when every check
 * passes. Every repository call runs between beforeRequest and afterRequest, whose isLoading flag
 * drives interactive and the button labels, and a successful login or registration sends the
 * e-mail on signedIn.
 */
package ji

import android.text.TextUtils
import android.util.Patterns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.google.android.gms.measurement.internal.C1_2

import events.tracx.jungfraumarathon.R

import fi.ErrorEvent
import app.error.ErrorEventSink

import nl.darkbyte.country_data.CountryData

import java.util.Locale

import app.analytics.Analytics as AnalyticsTracker

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import nl.darkbyte.country_data.exception.CountryDataException

import nu.veldezo.shared.data.model.Gender

import nu.veldezo.sportid.data.model.AccountMessage

import repository.SportIdRepository

import app.util.common.BaseViewModel

/**
 * The repository supplies both the account calls and the errors, notices and strings that the
 * screens show.
 */
class AuthViewModel(
    val savedStateHandle: SavedStateHandle,
    private val sportIdRepository: SportIdRepository,
    private val analytics: AnalyticsTracker,
) : BaseViewModel() {

    /**
     * The ErrorEvent fields take values through sendEvent, while the MutableLiveData error fields
     * below are assigned directly; termsError, ageError and consentError are turned into text
     * further down.
     */
    private val mutableFirstNameError = ErrorEvent(3)
    val firstNameError: ErrorEvent = mutableFirstNameError

    private val mutableLastNameError = ErrorEvent(3)
    val lastNameError: ErrorEvent = mutableLastNameError

    /**
     * Holds a string resource id for the message to show, or null once validateEmail accepts the
     * address.
     */
    private val mutableEmailError = MutableLiveData<Int?>()
    val emailError: MutableLiveData<Int?> = mutableEmailError

    private val mutablePasswordError = MutableLiveData<Int?>()
    val passwordError: MutableLiveData<Int?> = mutablePasswordError

    private val mutableCountryError = MutableLiveData<Int?>()
    val countryError: MutableLiveData<Int?> = mutableCountryError

    private val mutableGenderError = MutableLiveData<Int?>()
    val genderError: MutableLiveData<Int?> = mutableGenderError

    /**
     * register() writes the required-field resource id here when the name is empty, and null once
     * it has any text.
     */
    private val mutableFirstNameLiveError = MutableLiveData<Int?>()
    val firstNameLiveError: MutableLiveData<Int?> = mutableFirstNameLiveError

    private val mutableLastNameLiveError = MutableLiveData<Int?>()
    val lastNameLiveError: MutableLiveData<Int?> = mutableLastNameLiveError

    /**
     * The saved state holds this with "" as its default, so an unset date reads as empty, which
     * register() treats as missing.
     */
    val dateOfBirth = savedStateHandle.getLiveData("date_of_birth", "")

    private val mutableDateOfBirthError = MutableLiveData<Int?>()
    val dateOfBirthError: MutableLiveData<Int?> = mutableDateOfBirthError

    private val mutableTermsError = ErrorEvent(3)
    val termsError: ErrorEvent = mutableTermsError

    /**
     * The repository recomputes this each time the date text changes; register() asks for the age
     * confirmation only while this is true.
     */
    val isOldEnough = dateOfBirth.map {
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
        // Reading the list before the country data is set up fails here with CountryDataException.
        if (allCountries == null) {
            throw CountryDataException("You have to call World.init(getApplicationContext()) before this method.")
        }
        // Entries whose code is "xx" are left out and the rest are sorted by name; selectCountry
        // indexes this list and country searches it, so both depend on its order and contents.
        allCountries.filter { it.alpha2Code != "xx" }.sortedBy { it.name }
    }

    /**
     * The list is in enum order; selectGender stores a position in this list, and gender maps it
     * back.
     */
    val genders = Gender.values().toList()

    /**
     * Reads "" when nothing was saved, so validation sees a field the user never touched as empty.
     */
    val email: String
        get() = savedStateHandle.get<String>("email") ?: ""

    val password: String
        get() = savedStateHandle.get<String>("password") ?: ""

    val firstName: String
        get() = savedStateHandle.get<String>("first_name") ?: ""

    val lastName: String
        get() = savedStateHandle.get<String>("last_name") ?: ""

    /**
     * changePassword and changePasswordActivated read these two values through the same keys.
     */
    var currentPassword: String
        get() = savedStateHandle.get<String>("current_password") ?: ""
        set(value) { savedStateHandle["current_password"] = value }

    var newPassword: String
        get() = savedStateHandle.get<String>("new_password") ?: ""
        set(value) { savedStateHandle["new_password"] = value }

    /**
     * Starts from the code that CountryData.getDefault returns for the device locale's country;
     * the saved code is then looked up in countries, and first() throws NoSuchElementException if
     * it is not in that list.
     */
    val country = savedStateHandle.getLiveData("country", CountryData.getDefault(Locale.getDefault().country).alpha2Code).map {
        countries.first { country -> country.alpha2Code == it!! }
    }

    /**
     * The saved value is a position in genders; it stays null until selectGender runs, and that
     * null alone keeps register() from submitting.
     */
    val gender = savedStateHandle.getLiveData<Int?>("gender").map {
        it?.let { genderLabel -> Gender.fromPositionOrNull(genderLabel) }
    }

    fun login() {
        analytics.track(C1_2("login_click_login"))

        // Both results go into an array before all(), so both checks run and both errors show; a
        // && chain would skip the password check after a bad e-mail.
        val isValid = arrayOf(
            validateEmail(),
            validatePassword()
        ).all { it }

        if (isValid) {
            viewModelScope.launch { loginCoroutine() }
        }
    }

    fun register() {
        analytics.track(C1_2("registration_click_register"))

        // Only emptiness counts, so a name of spaces passes and clears the error.
        val firstNameValid = if (firstName.isEmpty()) {
            mutableFirstNameLiveError.value = R.string.register_first_name_error_required
            analytics.track(C1_2("registration_failed_firstname"))

            false
        } else {
            mutableFirstNameLiveError.value = null

            true
        }

        val lastNameValid = if (lastName.isEmpty()) {
            mutableLastNameLiveError.value = R.string.register_last_name_error_required
            analytics.track(C1_2("registration_failed_lastname"))

            false
        } else {
            mutableLastNameLiveError.value = null

            true
        }

        // Only emptiness is checked here; DateUtils.toDate parses the text only when
        // registerCoroutine sends it.
        val validDob = if (dateOfBirth.value.isNullOrEmpty()) {
            mutableDateOfBirthError.value = R.string.register_date_of_birth_error_required
            analytics.track(C1_2("registration_failed_date_of_birth"))

            false
        } else {
            mutableDateOfBirthError.value = null

            true
        }

        val emailValid = validateEmail()
        val passwordValid = validatePassword()

        // A checkbox never touched has no saved value and counts as unchecked.
        val hasTermsAndConditions = savedStateHandle.get<Boolean>("terms_conditions") ?: false
        val termsAndConditionsValid = if (hasTermsAndConditions) {
            mutableTermsError.sendEvent(null)

            true
        } else {
            mutableTermsError.sendEvent(R.string.register_terms_and_conditions_error_required)
            analytics.track(C1_2("registration_failed_terms"))

            false
        }

        // When isOldEnough is false or has no value yet, no confirmation is needed and this
        // passes. Example: isOldEnough true and age_permission unset sends 1 on ageError and
        // blocks submission.
        val agePermissionValid =
            if (isOldEnough.value == true) {
                val hasAgePermission = savedStateHandle.get<Boolean>("age_permission") ?: false

                if (!hasAgePermission) {
                    mutableAgeError.sendEvent(1)
                    analytics.track(C1_2("registration_failed_age"))
                    false
                } else {
                    mutableAgeError.sendEvent(null)
                    true
                }
            } else {
                true
            }

        // Every result is computed before this array, so all the form's errors appear at once;
        // gender has no error field here and only blocks the launch.
        val isValid = arrayOf(
            firstNameValid,
            lastNameValid,
            validDob,
            emailValid,
            passwordValid,
            termsAndConditionsValid,
            agePermissionValid,
            gender.value != null,
        ).all { it }

        if (isValid) {
            viewModelScope.launch { registerCoroutine() }
        }
    }

    fun resetPassword() {
        analytics.track(C1_2("forgot_password_click_reset_password"))

        if (validateEmail()) {
            viewModelScope.launch {
                beforeRequest()

                // A failed call sends true on serverError; a successful one sends nothing from
                // here.
                if (sportIdRepository.resetPassword(email).error != null) {
                    mutableServerError.sendEvent(true)
                }

                afterRequest()
            }
        }
    }

    /**
     * Suspends the caller until the repository answers; no input is validated in this method, and
     * the only check in this class on these two fields is changePasswordActivated.
     */
    suspend fun changePassword(): Unit = coroutineScope {
        beforeRequest()

        if (sportIdRepository.changePassword(currentPassword, newPassword).error != null) {
            mutableSubmitError.sendEvent(true)
        }

        afterRequest()
    }


    /**
     * Stored under the key that register() reads for the terms check.
     */
    fun setTermsAccepted(checked: Boolean) {
        // Track
        analytics.track(C1_2(if (checked) "registration_check_terms" else "registration_uncheck_terms"))

        // Set value
        savedStateHandle["terms_conditions"] = checked
    }

    /**
     * Stored under the key that registerCoroutine sends as marketing_permission.
     */
    fun setNewsletterChecked(checked: Boolean) {
        // Track
        analytics.track(C1_2(if (checked) "registration_check_newsletter" else "registration_uncheck_newsletter"))

        // Set value
        savedStateHandle["newsletter"] = checked
    }

    fun setEmail(email: String) {
        savedStateHandle["email"] = email
    }

    private suspend fun loginCoroutine() {
        beforeRequest()

        // signedIn gets the e-mail only when the repository reports no error.
        if (sportIdRepository.login(email, password).error == null) signedIn.sendEvent(email)

        afterRequest()
    }

    private suspend fun registerCoroutine() {
        beforeRequest()

        // The !! calls lean on register(): it launches only with a non-empty date and a non-null
        // gender. The newsletter and transactional flags default to false when unset.
        sportIdRepository.register(
            first_name = firstName,
            last_name = lastName,
            email = email,
            password = password,
            date_of_birth = DateUtils.toDate(dateOfBirth.value!!),
            country = country.value!!.alpha2Code,
            marketing_permission = savedStateHandle.get<Boolean>("newsletter") ?: false,
            disable_emails = savedStateHandle.get<Boolean>("transactional") ?: false,
            gender = gender.value!!.tag,
        ).let { if (it.error == null) signedIn.sendEvent(email) }

        afterRequest()
    }

    /**
     * Empty text and a malformed address give different messages, but both track the same
     * registration failure event, also when login or resetPassword called this method.
     */
    fun validateEmail(): Boolean {
        if (email.isEmpty()) {
            mutableEmailError.value = R.string.register_email_error_required
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mutableEmailError.value = R.string.register_email_error_invalid
        } else {
            mutableEmailError.value = null
            return true
        }

        analytics.track(C1_2("registration_failed_email"))

        return false
    }

    fun validatePassword(): Boolean {
        if (password.isEmpty()) {
            mutablePasswordError.value = R.string.register_password_error_required
        } else if (TextUtils.getTrimmedLength(password) < 6) {
            mutablePasswordError.value = R.string.register_password_error_min_6_chars
        } else {
            mutablePasswordError.value = null
            return true
        }

        analytics.track(C1_2("registration_failed_password"))

        return false
    }

    // The members below are the ones the account screens use besides the form's own.

    private val mutableIsLoading = MutableLiveData(false)

    /** Whether an account call runs; beforeRequest and afterRequest bracket each one. */
    val isLoading: LiveData<Boolean> = mutableIsLoading

    /** Whether the screens take input: no call is running. */
    val interactive: LiveData<Boolean> = isLoading.map { !it }

    /** The login screens' e-mail field, which they call the user name. */
    var username: String
        get() = email
        set(value) = setEmail(value)

    /** Whether the login form is filled in (e-mail and password). */
    val loginActivated: LiveData<Boolean> = filledIn("email", "password")

    /** The login button's label, given again whenever no call runs any more. */
    val loginText: LiveData<String> = labelWhenIdle(R.string.login_title)

    /** Whether the change password form is filled in (both passwords). */
    val changePasswordActivated: LiveData<Boolean> = filledIn("current_password", "new_password")

    /** The change password button's label, given again whenever no call runs any more. */
    val changePasswordText: LiveData<String> = labelWhenIdle(R.string.change_password_title)

    /** The e-mail address of the account a login or registration signed in, once. */
    val signedIn = ErrorEventSink<String>(1)

    /** Why an account call failed (login, password reset and change). */
    val loginError: LiveData<AccountMessage> = sportIdRepository.errors
    /**
     * This is the same repository stream as loginError, so both screens see a failure from any
     * account call.
     */
    val changePasswordError: LiveData<AccountMessage> = sportIdRepository.errors

    /** What an account call that went through did (the reset e-mail sent, the password changed). */
    val loginNotice: LiveData<AccountMessage> = sportIdRepository.notices
    /**
     * This is the same repository stream as loginNotice.
     */
    val changePasswordNotice: LiveData<AccountMessage> = sportIdRepository.notices

    /** The registration checkboxes' errors as the text the register screen shows in a dialog. */
    val termsMessage: LiveData<String?> = termsError.map { (it as? Int)?.let(sportIdRepository::getString) }
    /**
     * Any non-null event gives the fixed age message, whatever value was sent; sendEvent(null)
     * clears it to null.
     */
    val ageMessage: LiveData<String?> = ageError.map {
        it?.let { sportIdRepository.getString(R.string.register_age_permission_error_required) }
    }
    val consentMessage: LiveData<String?> = consentError.map { (it as? Int)?.let(sportIdRepository::getString) }

    fun setPassword(password: String) {
        savedStateHandle["password"] = password
    }

    fun setFirstName(firstName: String) {
        savedStateHandle["first_name"] = firstName
    }

    fun setLastName(lastName: String) {
        savedStateHandle["last_name"] = lastName
    }

    /** Stored under the key register() checks for the age confirmation. */
    fun setAgeConfirmed(checked: Boolean) {
        savedStateHandle["age_permission"] = checked
    }

    /** Picks the country at [position] in [countries]; kept by its code, which country reads. */
    fun selectCountry(position: Int) {
        // A position outside countries throws IndexOutOfBoundsException.
        savedStateHandle["country"] = countries[position].alpha2Code
    }

    /** Picks the gender at [position] in [genders]; kept as the position, which gender reads. */
    fun selectGender(position: Int) {
        savedStateHandle["gender"] = position
    }

    /**
     * Setting this to true makes interactive false; labelWhenIdle ignores this state.
     */
    private fun beforeRequest() {
        mutableIsLoading.value = true
    }

    /**
     * Setting this to false makes interactive true again and makes both labelWhenIdle sources emit
     * their label.
     */
    private fun afterRequest() {
        mutableIsLoading.value = false
    }

    /** Whether the saved fields [keys] all hold text, kept up to date as they change. */
    private fun filledIn(vararg keys: String): LiveData<Boolean> {
        // getLiveData with "" puts an empty default into the saved state for an unset key, so each
        // field has a value from the start.
        val fields = keys.map { savedStateHandle.getLiveData(it, "") }
        return MediatorLiveData<Boolean>().apply {
            fields.forEach { field -> addSource(field) { value = fields.all { !it.value.isNullOrEmpty() } } }
        }
    }

    private fun labelWhenIdle(label: Int): LiveData<String> = MediatorLiveData<String>().apply {
        // isLoading starts as false, so the label is shown as soon as it is observed, and it is
        // shown again after each call ends; while a call runs, the last label stays.
        addSource(isLoading) { loading -> if (!loading) value = sportIdRepository.getString(label) }
    }
}
