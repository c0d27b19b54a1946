package shareresult

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.repository.ParticipantRepository
import app.session.Clock
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Participant
import timber.log.Timber

/**
 * The share-result screen's ViewModel, shared by the screen and its pages (activity-scoped): the
 * result of the participant [profileId] names, fetched from the server, on cards the user swipes
 * through and shares.
 */
class ShareResultViewModel(
    application: Application,
    private val participantRepository: ParticipantRepository,
) : AndroidViewModel(application) {

    /** What the ViewModel takes from the app's singleton component. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Dependencies {
        fun participantRepository(): ParticipantRepository
    }

    constructor(application: Application) : this(
        application,
        EntryPointAccessors.fromApplication(application, Dependencies::class.java).participantRepository(),
    )

    /** The participant whose result is shared (the screen's participantId argument). */
    val profileId = MutableLiveData<Long>()

    /**
     * The cards' content: null while the participant of [profileId] is fetched, and while it
     * cannot be (the cards stay hidden).
     */
    val shareState: LiveData<ShareResultState?> = profileId.switchMap { id ->
        liveData {
            emit(null)
            val participant = g_2.t(participantRepository.fetchAndStorePassing(id)) as Participant?
            emit(participant?.let { ShareResultState(Clock.eventName(), it) })
        }
    }

    /** True until the participant's result is there. */
    val isLoading: LiveData<Boolean> = shareState.map { it == null }

    /** Whether the selfie card can be shared: it shows the participant's result, so once that is there. */
    val canShareSelfie: LiveData<Boolean> = shareState.map { it != null }

    /** The card shown (its page). */
    val pageSelected = MutableLiveData(0)

    /** Whether the card shown is being scrolled (the proceed button steps aside meanwhile). */
    val isPageScroll = MutableLiveData(false)

    /** The result as text: the participant and race, then the time and distance that are known. */
    fun resultText(state: ShareResultState): String {
        val app = getApplication<Application>()
        val participant = state.participant
        return listOf(
            state.eventName,
            app.getString(R.string.dynamic_overlay_title, participant.displayName(), participant.race?.name ?: ""),
            participant.formatTime(),
            participant.formatDistance(app, 1),
        ).filter { it.isNotBlank() }.joinToString("\n")
    }

    /** Offers the shown result, as text, to the app the user picks. */
    fun shareResult() {
        val state = shareState.value ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, resultText(state))
        try {
            getApplication<Application>().startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app shares text")
        }
    }
}
