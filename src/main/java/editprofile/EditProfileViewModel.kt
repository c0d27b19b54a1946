/*
 * Keeps the edit-profile fields' state between typing and saving. The text handlers store each
 * field's latest text and publish its error, and the gender and role setters publish the picked
 * value. The save methods read that state back, send one partial settings body through save, and
 * route the reply to onStored or to the per-field error LiveData. All saves share isLoading, so
 * only one request runs at a time.
 */
package editprofile

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chart.RoleSelectionTracker
import app.repository.ProfileRepository
import data.network.NetworkErrorReporter
import events.tracx.jungfraumarathon.R
import extensions.LiveEvent
import extensions.trigger
import java.time.LocalDate
import kotlinx.coroutines.launch
import nl.darkbyte.country_data.model.Country
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.shared.data.model.Gender
import nu.veldezo.shared.data.network.Status

/**
 * The edit-profile screens (name, e-mail, gender, role; date of birth, nationality and start number
 * picked on the edit-profile screen), sharing this ViewModel in their navigation
 * graph. Each field is checked as it is typed; save sends only the screen's fields, stores the
 * profile the API returns and signals onStored. Errors the API gives for a field show under it;
 * any other error goes to the network error reporter.
 */
class EditProfileViewModel(
    private val profileRepository: ProfileRepository,
    val tracker: RoleSelectionTracker,
) : ViewModel() {

    /**
     * save sets this for the length of one request; saves started meanwhile are dropped, not
     * queued.
     */
    private val isLoadingMutable = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = isLoadingMutable

    /**
     * Holds the latest text passed to the validators, kept whether it passed or not. The matching
     * save method reads it back, so a save before any typing validates null and shows the required
     * error.
     */
    private var firstName: String? = null
    private var lastName: String? = null
    private var email: String? = null

    private val genderMutable = MutableLiveData<Gender?>()
    val gender: LiveData<Gender?> = genderMutable

    private val roleMutable = MutableLiveData<ProfileRole?>()
    val role: LiveData<ProfileRole?> = roleMutable

    private val firstNameErrorMutable = MutableLiveData<FieldError?>()
    val firstNameError: LiveData<FieldError?> = firstNameErrorMutable
    private val lastNameErrorMutable = MutableLiveData<FieldError?>()
    val lastNameError: LiveData<FieldError?> = lastNameErrorMutable
    private val emailErrorMutable = MutableLiveData<FieldError?>()
    val emailError: LiveData<FieldError?> = emailErrorMutable
    private val genderErrorMutable = MutableLiveData<FieldError?>()
    val genderError: LiveData<FieldError?> = genderErrorMutable

    private val onStoredMutable = MutableLiveData<LiveEvent<Unit>>()
    val onStored: LiveData<LiveEvent<Unit>> = onStoredMutable

    fun onFirstNameChanged(text: String?) = validateFirstName(text)

    fun onLastNameChanged(text: String?) = validateLastName(text)

    fun onEmailChanged(text: String?) = validateEmail(text)

    /**
     * There is no local gender check; picking a gender only clears an error the API gave earlier.
     */
    fun setGender(gender: Gender?) {
        genderMutable.value = gender
        genderErrorMutable.value = null
    }

    /** The role stored in the profile, shown checked until the user picks one. */
    fun showRole(role: ProfileRole?) {
        // Unlike setRole, nothing is tracked here, so showing the stored role does not count as a
        // selection.
        roleMutable.value = role
    }

    /** The user picks [role]; the choice is reported. */
    fun setRole(role: ProfileRole) {
        roleMutable.value = role
        tracker.trackRoleSelected(role)
    }

    fun validateFirstName(text: String?): Boolean {
        firstName = text
        // isNullOrBlank also treats whitespace-only text such as "  " as missing.
        val error = if (text.isNullOrBlank()) FieldError.Resource(R.string.register_first_name_error_required) else null
        firstNameErrorMutable.value = error
        return error == null
    }

    fun validateLastName(text: String?): Boolean {
        lastName = text
        val error = if (text.isNullOrBlank()) FieldError.Resource(R.string.register_last_name_error_required) else null
        lastNameErrorMutable.value = error
        return error == null
    }

    fun validateEmail(text: String?): Boolean {
        email = text
        val error = when {
            text.isNullOrBlank() -> FieldError.Resource(R.string.register_email_error_required)
            !Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches() -> FieldError.Resource(R.string.register_email_error_invalid)
            else -> null
        }
        emailErrorMutable.value = error
        return error == null
    }

    fun saveName() {
        // Both fields are checked, so each shows its own error.
        val valid = validateFirstName(firstName) and validateLastName(lastName)
        if (!valid) return
        // The !! cannot throw: a null field fails validation above, so the method has already
        // returned.
        save(mapOf("first_name" to firstName!!.trim(), "last_name" to lastName!!.trim()))
    }

    fun saveEmail() {
        if (!validateEmail(email)) return
        save(mapOf("email" to email!!.trim()))
    }

    fun saveGender() {
        // With no gender picked, nothing is sent and no error is shown.
        val gender = genderMutable.value ?: return
        save(mapOf("gender" to gender))
    }

    fun saveRole() {
        val role = roleMutable.value ?: return
        // Role and start number both go under event_settings, and each save sends only its own key
        // there.
        save(mapOf("event_settings" to mapOf("role" to role)))
    }

    fun saveDateOfBirth(date: LocalDate) = save(mapOf("date_of_birth" to date))

    fun saveCountry(country: Country) = save(mapOf("country" to country))

    fun saveStartNumber(startNumber: String) = save(mapOf("event_settings" to mapOf("start_number" to startNumber)))

    private fun save(body: Map<String, Any?>) {
        if (isLoadingMutable.value == true) return
        isLoadingMutable.value = true
        viewModelScope.launch {
            val result = profileRepository.postSettings(body)
            val profile = result.data
            // Success also needs a profile. A success with null data goes to the else branch,
            // where a missing error shows nothing.
            if (result.status == Status.SUCCESS && profile != null) {
                profileRepository.saveProfile(profile, false)
                onStoredMutable.trigger()
            } else {
                result.error?.let { error ->
                    val fieldErrors = error.errors.orEmpty().filterKeys { it in body.keys }
                    if (fieldErrors.isEmpty()) {
                        NetworkErrorReporter.instance.report(error)
                    }
                    fieldErrors.forEach { (field, messages) ->
                        val fieldError = messages.firstOrNull()?.let { FieldError.Message(it) }
                        when (field) {
                            "first_name" -> firstNameErrorMutable.value = fieldError
                            "last_name" -> lastNameErrorMutable.value = fieldError
                            "email" -> emailErrorMutable.value = fieldError
                            "gender" -> genderErrorMutable.value = fieldError
                        }
                    }
                }
            }
            // This is cleared after both branches, inside the coroutine, so the next save is
            // accepted only once the reply is handled.
            isLoadingMutable.value = false
        }
    }
}
