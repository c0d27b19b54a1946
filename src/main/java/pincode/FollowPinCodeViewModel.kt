package pincode

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.repository.ParticipantRepository
import app.util.common.BaseViewModel
import extensions.LiveEvent
import extensions.readOnly
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.shared.data.network.Status

/**
 * Following a participant whose profile is private: the user types the participant's PIN code on
 * a keypad. When the fourth digit is in, the code is sent; a code the server accepts makes the
 * participant followed (stored locally) and closes the screen, a refused one shakes the keypad and
 * starts over, and a failed request shows its message.
 */
class FollowPinCodeViewModel(
    val participantRepository: ParticipantRepository,
) : BaseViewModel() {

    /** The participant to follow, set from the screen's arguments. */
    val participantId = MutableStateFlow<Long?>(null)

    /** The participant shown above the keypad. */
    val participant: LiveData<Participant?> = participantId.filterNotNull().map { id ->
        runCatching { participantRepository.participantApi.getParticipant(id) }.getOrNull()
    }.asLiveData()

    private val _pin = MutableLiveData("")
    val pin: LiveData<String> = _pin.readOnly()

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading.readOnly()

    private val _finishActivityEvent = MutableLiveData<LiveEvent<Boolean>>()
    val finishActivityEvent: LiveData<LiveEvent<Boolean>> = _finishActivityEvent.readOnly()

    private val _error = MutableLiveData<LiveEvent<Int>>()

    /** The message (a string resource) of a request that failed. */
    val error: LiveData<LiveEvent<Int>> = _error.readOnly()

    private val _navigateToPin = MutableLiveData<LiveEvent<Unit>>()

    /** One event each time a code is refused. */
    val navigateToPin: LiveData<LiveEvent<Unit>> = _navigateToPin.readOnly()

    fun onDigitPressed(digit: String) {
        if (_loading.value == true) return
        val current = _pin.value.orEmpty()
        if (current.length >= PIN_LENGTH) return
        val entered = current + digit
        _pin.value = entered
        if (entered.length == PIN_LENGTH) submit(entered)
    }

    fun onDeletePressed() {
        if (_loading.value == true) return
        _pin.value = _pin.value.orEmpty().dropLast(1)
    }

    /**
     * The scanner's result: a participant id (under "extra_participant_id") means the scanned code
     * followed that participant already, so the screen is done.
     */
    fun onQrCodeScanned(result: Bundle) {
        if (result.getLong(EXTRA_PARTICIPANT_ID, -1L) != -1L) {
            _finishActivityEvent.value = LiveEvent(true)
        }
    }

    private fun submit(code: String) {
        val id = participantId.value ?: return
        _loading.value = true
        viewModelScope.launch {
            val result = participantRepository.updatePincode(id, code)
            _loading.value = false
            val followed = result.data
            when {
                result.status == Status.SUCCESS && followed != null -> {
                    participantRepository.insertAllParticipants(arrayListOf(followed.copy(isFollowing = true)))
                    _finishActivityEvent.value = LiveEvent(true)
                }
                result.error?.code != null -> {
                    // The server refused the code: start over.
                    _pin.value = ""
                    _navigateToPin.value = LiveEvent(Unit)
                }
                else -> {
                    _pin.value = ""
                    result.error?.messageRes?.let { _error.value = LiveEvent(it) }
                }
            }
        }
    }

    private companion object {
        const val PIN_LENGTH = 4
        const val EXTRA_PARTICIPANT_ID = "extra_participant_id"
    }
}
