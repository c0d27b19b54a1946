package emailvalidation

import android.app.Application
import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import extensions.readOnly
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nu.veldezo.shared.data.network.Status
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.SportIdRepository

/**
 * The e-mail validation screen: the validation mail is sent again on request (POST
 * v2/auth/email/resend of the account API), after which another one may be asked for only when
 * [RESEND_COOLDOWN_SECONDS] have passed.
 */
class EmailValidationViewModel(application: Application) : AndroidViewModel(application), KoinComponent {

    private val repository: SportIdRepository by inject()

    private val cooldownMutable = MutableLiveData(0)

    /** Seconds until another mail may be asked for: [RESEND_COOLDOWN_SECONDS] after a sent one, then down to 0. */
    val resendCooldown: LiveData<Int> = cooldownMutable.readOnly()

    /** The seconds the cooldown still runs (0 when none does). */
    val remaining: LiveData<Int> = cooldownMutable.readOnly()

    private var cooldown: Job? = null

    /** Sends the validation mail again, unless the cooldown of the last one still runs. */
    fun onValidateButtonClicked() {
        if (cooldown?.isActive == true) return
        cooldown = viewModelScope.launch {
            val result = g_2.i { repository.accountService.resendVerificationEmail(emptyMap()) }
            if (result.status != Status.SUCCESS) return@launch
            for (seconds in RESEND_COOLDOWN_SECONDS downTo 1) {
                cooldownMutable.value = seconds
                delay(1000)
            }
            cooldownMutable.value = 0
        }
    }

    /** The resend icon was tapped: asks for the mail as the button does. */
    fun onResendCooldownClicked() = onValidateButtonClicked()

    companion object {
        const val RESEND_COOLDOWN_SECONDS = 60
    }
}
