package app.profile.setup

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.repository.NotificationRepository
import app.repository.ProfileRepository
import app.util.common.BaseViewModel
import events.tracx.jungfraumarathon.R
import extensions.readOnly
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.EventSettings
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupScreen
import nu.veldezo.shared.data.network.Status

/**
 * What the steps of the profile setup share (one instance for the profile_setup_graph): the page
 * the setup pager shows, the profile being set up, the role and the privacy chosen, and the end of
 * the setup. The role is stored as the event's setting of the profile (through
 * [notificationRepository]), the privacy as the profile's is_private (through [profileRepository]).
 */
class RoleSelectionState(
    private val profileRepository: ProfileRepository,
    private val notificationRepository: NotificationRepository,
) : BaseViewModel() {

    private val _currentPage = MutableLiveData(0)

    /** The page of the setup pager. */
    val currentPage: LiveData<Int> = _currentPage.readOnly()

    private val _errorEvent = MutableLiveData<Int>()

    /** The message (a string resource) of a choice the server did not store. */
    val errorEvent: LiveData<Int> = _errorEvent.readOnly()

    private val _finishedEvent = MutableLiveData<Unit>()

    /** Set when the pager is moved on from its last page: the setup is done. */
    val finishedEvent: LiveData<Unit> = _finishedEvent.readOnly()

    private val profile = MutableStateFlow<Profile?>(null)

    /** The user's choice of privacy, null until the user makes one. */
    private val shouldShowAsPublic = MutableStateFlow<Boolean?>(null)

    /**
     * Whether the profile is to be shown publicly: the choice made in the setup, else the privacy
     * of the profile; public (the setup's default) while neither is known.
     */
    val isCurrentUserPublic: Flow<Boolean> = combine(profile, shouldShowAsPublic) { profile, choice ->
        choice ?: profile?.isPrivate?.not() ?: true
    }

    private val _screen = MutableStateFlow<ProfileSetupScreen?>(null)

    /** The last step the setup recorded as reached. */
    val screen: StateFlow<ProfileSetupScreen?> = _screen.asStateFlow()

    /** True while the pager shows its last page (the pager host reports it). */
    var isLastStep: Boolean = false
        private set

    /** True when the user went on without the participant's steps (another role than participant). */
    var hasSkipped: Boolean = false
        private set

    /** The event settings of the profile being set up (role, start number, notification choices). */
    val currentProfileConfiguration: EventSettings?
        get() = profile.value?.eventSettings

    fun config(): EventSettings? = currentProfileConfiguration

    /** The profile as the activity loaded it. */
    fun setProfile(profile: Profile) {
        this.profile.value = profile
    }

    fun nextPage() {
        if (isLastStep) {
            _finishedEvent.value = Unit
        } else {
            _currentPage.value = (_currentPage.value ?: 0) + 1
        }
    }

    /**
     * The start-number step goes on (its number linked, or skipped): the setup ends when the step
     * is the last page, else the next page shows.
     */
    fun connect(isLastPage: Boolean) {
        if (isLastPage) {
            _finishedEvent.value = Unit
        } else {
            nextPage()
        }
    }

    fun setLastPage(isLastPage: Boolean) {
        isLastStep = isLastPage
    }

    fun setHasSkipped(skipped: Boolean) {
        hasSkipped = skipped
    }

    /** The PIN screen reported the profile's PIN as set: the step that asked for it is done. */
    fun clearPinSet() {
        nextPage()
    }

    /** The user takes part as a participant. */
    fun setRole() = saveRole(ProfileRole.PARTICIPANT)

    fun setSupporterRole() = saveRole(ProfileRole.SUPPORTER)

    /** The role is stored for the event; the pager moves on once the server has it. */
    private fun saveRole(role: ProfileRole) {
        viewModelScope.launch {
            val result = notificationRepository.updateSettings(mapOf("role" to role.name))
            if (result.status == Status.SUCCESS) {
                nextPage()
            } else {
                _errorEvent.value = result.error?.messageRes ?: R.string.network_error_generic
            }
        }
    }

    fun setShouldShowAsPublic(isPublic: Boolean) {
        shouldShowAsPublic.value = isPublic
    }

    fun goTo(screen: ProfileSetupScreen) {
        _screen.value = screen
    }

    /**
     * Ends the setup: a privacy the user chose that differs from the profile's is sent first (the
     * profile the server answers is stored), then the setup's graph is closed. When the server
     * refuses the privacy, the error is shown and the setup stays open.
     */
    suspend fun finish(activity: Activity, navController: NavController) {
        val isPrivate = shouldShowAsPublic.value?.not()
        if (isPrivate != null && isPrivate != profile.value?.isPrivate) {
            val result = profileRepository.postSettings(mapOf("is_private" to isPrivate))
            if (result.status != Status.SUCCESS) {
                _errorEvent.value = result.error?.messageRes ?: R.string.network_error_generic
                return
            }
            result.data?.let { updated ->
                profileRepository.saveProfile(updated, false)
                profile.value = updated
            }
        }
        if (!activity.isFinishing) {
            navController.navigate(R.id.action_close_profile_setup)
        }
    }
}
