package app.scanqr

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import app.error.ErrorEventSink
import app.util.common.BaseViewModel
import app.repository.ParticipantRepository
import com.squareup.moshi.Moshi
import directions.ParticipantDestination
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ProfileQr

class ScanQrViewModel(
    val participantsRepository: ParticipantRepository,
    val moshi: Moshi,
) : BaseViewModel() {

    var lastQrCode: String? = null

    /**
     * Writers set rawQrCode and participantSource; observers read qrCode and participant.
     */
    val rawQrCode = MutableLiveData<String?>()
    val qrCode = rawQrCode.asLiveData()
    val participantSource = MutableLiveData<Participant?>()
    val participant = participantSource.asLiveData()

    private val _loading = MutableLiveData(false)

    /** Whether a scanned code is being followed. */
    val loading: LiveData<Boolean> = _loading

    /** Where the screen goes once a scanned participant is followed (its detail), once each. */
    val alert = ErrorEventSink<NavDirections>(0)

    private val messageChannel = Channel<Int>(Channel.BUFFERED)

    /** Messages (string resources) for the user: a code that is not a profile's, a follow that failed. */
    val messages: ReceiveChannel<Int> = messageChannel

    /**
     * A code the camera read. The camera reads a code again and again while it is in view, so a
     * code is taken once; a profile's QR code (Base64 of its JSON) follows its participant, with
     * the pin code it holds for a private profile.
     */
    fun onQrCodeScanned(text: String) {
        if (_loading.value == true || text == lastQrCode) return
        lastQrCode = text
        rawQrCode.value = text
        val profileQr = decode(text)
        if (profileQr == null || profileQr.participantId == -1L) {
            messageChannel.trySend(R.string.qr_code_invalid)
            return
        }
        participantSource.value = null
        viewModelScope.launch { ProfileQrParticipantLoader(this@ScanQrViewModel, profileQr).invoke() }
    }

    /** The code is being followed: the screen shows it is busy. */
    fun checkAccess() {
        _loading.value = true
    }

    /**
     * The follow is over: a followed participant is stored as followed and its detail opens;
     * otherwise the user is told, and the code can be scanned again.
     */
    suspend fun finishScan() {
        val participant = participantSource.value
        if (participant != null) {
            participantsRepository.insertAllParticipants(arrayListOf(participant.copy(isFollowing = true)))
            alert.sendEvent(ParticipantDestination(participant.id))
        } else {
            lastQrCode = null
            messageChannel.trySend(R.string.qr_code_follow_failed)
        }
        _loading.value = false
    }

    private fun decode(text: String): ProfileQr? = runCatching {
        val json = String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)
        moshi.adapter(ProfileQr::class.java).fromJson(json)
    }.getOrNull()
}

/** This LiveData as its observers read it. */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this
