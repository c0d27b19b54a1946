package privacy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.ProfileRepository
import app.util.common.BaseViewModel
import data.network.NetworkErrorReporter
import extensions.LiveEvent
import extensions.readOnly
import extensions.trigger
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Profile

/**
 * The pin code screen's ViewModel (settings.pincode, key rh): the profile's 5-digit pin code, which
 * makes the account private. Setting one (changeEnter) takes the new code twice; a profile that
 * already has one first gives its current code (Remove). Removing it (changeRemove) takes the
 * current code twice, and the account is public again. A code typed differently the second time starts the step over. The server
 * checks the codes: its messages for current_pin_code and pin_code come back as the two error
 * events, and the step starts over; a profile it returns is stored.
 */
class PrivacyViewModel(
    private val profileRepository: ProfileRepository,
) : BaseViewModel() {

    sealed class State {
        data object Loading : State()
        /** The new code. */
        data object Enter : State()
        /** The new code again. */
        data object ConfirmEnter : State()
        /** The current code. */
        data object Remove : State()
        /** The current code again, to remove it. */
        data object ConfirmRemove : State()
        /** A request failed for another reason than a refused code. */
        data object Error : State()
    }

    private val _state = MutableLiveData<State>(State.Enter)
    val state: LiveData<State> = _state.readOnly()

    private val _dots = MutableLiveData(0)

    /** How many digits of the current step are typed. */
    val dots: LiveData<Int> = _dots.readOnly()

    private val _enteredPinSuccessEvent = MutableLiveData<LiveEvent<Unit>>()
    val enteredPinSuccessEvent: LiveData<LiveEvent<Unit>> = _enteredPinSuccessEvent.readOnly()

    private val _currentPinErrorEvent = MutableLiveData<String>()

    /** The server's message on the current code. */
    val currentPinErrorEvent: LiveData<String> = _currentPinErrorEvent.readOnly()

    private val _enteredPinErrorEvent = MutableLiveData<String?>()

    /** The server's message on the new code. */
    val enteredPinErrorEvent: LiveData<String?> = _enteredPinErrorEvent.readOnly()

    private var removing = false
    private var changing = false
    private var typed = ""
    private var currentPin: String? = null
    private var newPin: String? = null

    /** Setting a code; [isAlternate] when the profile has none yet, else its current one comes first. */
    fun changeEnter(isAlternate: Boolean = false) {
        removing = false
        changing = !isAlternate
        start(if (changing) State.Remove else State.Enter)
    }

    /** Removing the code. */
    fun changeRemove() {
        removing = true
        changing = false
        start(State.Remove)
    }

    fun digit(digit: String) {
        if (_state.value == State.Loading || typed.length >= PIN_LENGTH) return
        typed += digit
        _dots.value = typed.length
        if (typed.length == PIN_LENGTH) stepDone(typed)
    }

    fun backspace() {
        if (_state.value == State.Loading || typed.isEmpty()) return
        typed = typed.dropLast(1)
        _dots.value = typed.length
    }

    private fun stepDone(code: String) {
        when (_state.value) {
            State.Remove -> {
                currentPin = code
                next(if (removing) State.ConfirmRemove else State.Enter)
            }
            State.ConfirmRemove ->
                if (code == currentPin) save(mapOf("current_pin_code" to code, "is_private" to false))
                else start(State.Remove)
            State.Enter -> {
                newPin = code
                next(State.ConfirmEnter)
            }
            State.ConfirmEnter ->
                if (code != newPin) next(State.Enter)
                else if (changing) save(mapOf("current_pin_code" to currentPin, "pin_code" to code, "is_private" to true))
                else save(mapOf("pin_code" to code, "is_private" to true))
            else -> Unit
        }
    }

    private fun save(body: Map<String, Any?>) {
        _state.value = State.Loading
        viewModelScope.launch {
            val result = profileRepository.postSettings(body)
            val profile = result.data
            val error = result.error
            when {
                profile is Profile -> {
                    profileRepository.saveProfile(profile, false)
                    _enteredPinSuccessEvent.trigger()
                }
                error?.errors?.get("current_pin_code") != null -> {
                    _currentPinErrorEvent.value = error.errors["current_pin_code"]!!.firstOrNull().orEmpty()
                    start(State.Remove)
                }
                error?.errors?.get("pin_code") != null -> {
                    _enteredPinErrorEvent.value = error.errors["pin_code"]!!.firstOrNull().orEmpty()
                    next(State.Enter)
                }
                else -> {
                    error?.let { NetworkErrorReporter.instance.report(it) }
                    _state.value = State.Error
                }
            }
        }
    }

    /** A flow from its first step. */
    private fun start(state: State) {
        currentPin = null
        next(state)
    }

    private fun next(state: State) {
        if (state == State.Enter) newPin = null
        typed = ""
        _dots.value = 0
        _state.value = state
    }

    companion object {
        const val PIN_LENGTH = 5
    }
}
