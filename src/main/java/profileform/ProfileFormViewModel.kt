package profileform

import android.util.Patterns
import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.analytics.EventParams
import app.chart.RoleSelectionTracker
import app.repository.ProfileRepository
import app.util.common.BaseViewModel
import com.google.android.gms.measurement.internal.C1_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import newsletter.EmailPreferences
import nu.veldezo.shared.data.network.Status
import nu.veldezo.event_core.data.model.Profile

/**
 * The newsletter sheet (DI case 21, key hg.j of the newsletter package): the newsletter goes to
 * the stored profile's e-mail address, so signing up is possible only while that address is a
 * valid one; signing up sends the newsletter setting with the profile.
 */
class ProfileFormViewModel(
    handle: SavedStateHandle,
    private val profileRepository: ProfileRepository,
    val analytics: RoleSelectionTracker,
) : BaseViewModel() {

    val profile: LiveData<Profile?> = profileRepository.observeProfile()

    /** Whether the stored profile has a valid e-mail address. */
    val isEmailValid: LiveData<Boolean> = profile.map { isValidEmail(it?.email) }

    private val subscribedMutable = MutableLiveData<Unit>()

    /** Set once a sign-up went through. */
    val emailPreferenceSubscribed: LiveData<Unit> = subscribedMutable

    private val preferencesFlow = MutableSharedFlow<EmailPreferences>(extraBufferCapacity = 1)

    /** The outcome of each sign-up. */
    val emailPreferencesData: Flow<EmailPreferences> = preferencesFlow

    fun logNewsletterView() = log("newsletter_view")

    fun logNewsletterCloseAction() = log("newsletter_click_close")

    fun logNewsletterSignUpAction() = log("newsletter_click_sign_up")

    /** Signs the profile's address up for the newsletter. */
    fun signUpForNewsletter() {
        val email = profile.value?.email
        viewModelScope.launch {
            // updateNewsletter throws when the first of its two requests fails.
            val result = g_2.i { profileRepository.updateNewsletter(true) }
            val subscribed = result.getSuccess()?.status == Status.SUCCESS
            preferencesFlow.tryEmit(EmailPreferences(email, subscribed))
            if (subscribed) subscribedMutable.value = Unit
        }
    }

    private fun log(name: String) {
        analytics.sender.send(C1_2(name, EventParams()))
    }

    companion object {
        fun isValidEmail(email: String?): Boolean =
            !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
