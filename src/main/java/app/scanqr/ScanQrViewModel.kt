package app.scanqr

import androidx.lifecycle.MutableLiveData
import app.util.common.BaseViewModel
import app.repository.ParticipantRepository
import com.squareup.moshi.Moshi
import extensions.readOnly as asLiveData
import nu.veldezo.event_core.data.model.Participant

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
}
