/*
 * Holds the profile screen's state: one-shot click events, a refreshing flag and the repository's
 * profile stream. It runs profile loads in viewModelScope. Click handlers record an analytics
 * event and then fire their LiveData. Both loadProfile and refreshProfile set isRefreshing to true
 * while a repository call runs, set it back to false afterwards, and report any error the call
 * returns. Construction starts a refresh at once through init, with the default arguments.
 */
package app.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.chart.RoleSelectionTracker as ProfileAnalytics
import app.util.common.BaseViewModel
import app.error.ErrorEventSink as ErrorEvent
import app.repository.ProfileRepository
import app.session.Clock
import app.analytics.AnalyticsParams
import extensions.readOnly
import extensions.trigger
import com.google.android.gms.measurement.internal.C1_2
import kotlinx.coroutines.launch
import androidx.camera.core.impl.utils.executor.g_2
import app.repository.ParticipantSyncFetch
import data.network.NetworkErrorReporter

class ProfileViewModel(
    private val profileRepository: ProfileRepository,
    val analytics: ProfileAnalytics,
) : BaseViewModel() {

    /**
     * These Unit LiveData act as signals. Views see only the readOnly() form, and the click
     * handlers below fire them with trigger().
     */
    private val activitiesMutable = MutableLiveData<Unit>()
    val activities = activitiesMutable.readOnly()

    private val logoutEventsMutable = MutableLiveData<Unit>()
    val logoutEvents = logoutEventsMutable.readOnly()

    private val participantsMutable = MutableLiveData<Unit>()
    val participants = participantsMutable.readOnly()

    private val clubsMutable = MutableLiveData<Unit>()
    val clubs = clubsMutable.readOnly()

    private val newsletterMutable = MutableLiveData<Unit>()
    val newsletter = newsletterMutable.readOnly()

    /**
     * A nullable Boolean, so the value can be null (never set), true or false.
     */
    private val eventMutable = MutableLiveData<Boolean?>()
    val event = eventMutable.readOnly()

    private val profileEventsMutable = MutableLiveData<Unit>()
    val profileEvents = profileEventsMutable.readOnly()

    private val linkedCodeMutable = MutableLiveData<Unit>()
    val linkedCode = linkedCodeMutable.readOnly()

    private val connectStartNumberEventsMutable = MutableLiveData<Unit>()
    val connectStartNumberEvents = connectStartNumberEventsMutable.readOnly()

    private val settingsEventsMutable = MutableLiveData<Unit>()
    val settingsEvents = settingsEventsMutable.readOnly()

    /**
     * Starts as false. Each load or refresh block sets it to true before its repository call and
     * back to false after the call returns. It is exposed as the mutable object itself.
     */
    private val isRefreshingMutable = MutableLiveData(false)
    val isRefreshing = isRefreshingMutable

    /**
     * distinctUntilChanged drops an emission that equals the previous one, so an equal profile
     * emitted twice reaches observers only once.
     */
    val profileState = profileRepository.observeProfile().distinctUntilChanged()

    private val navigationMutable = MutableLiveData<Any?>()
    val navigation = navigationMutable

    private val messageMutable = MutableLiveData<String?>()
    val message = messageMutable

    /**
     * Starts as an empty list, so observers never receive null from it.
     */
    private val refreshTriggerMutable = MutableLiveData<List<Any>>(emptyList())
    val refreshTrigger = refreshTriggerMutable

    val pendingEventsFlow = ErrorEvent<Any>(1)
    val pendingEvents = pendingEventsFlow

    val pendingStateFlow = ErrorEvent<Any>(3)
    val pendingState = pendingStateFlow

    init {
        // init runs after the property initializers above, so isRefreshingMutable already exists
        // when the launched block sets it.
        refreshProfile()
    }

    fun onSettingsClick() {
        analytics.sender.track(C1_2("profile_click_settings", AnalyticsParams()))
        settingsEventsMutable.trigger()
    }

    fun onConnectStartNumberClick() {
        analytics.sender.track(C1_2("profile_click_connect_start_number", AnalyticsParams()))
        connectStartNumberEventsMutable.trigger()
    }

    fun onLogoutClick() {
        analytics.sender.track(C1_2("profile_click_logout", AnalyticsParams()))
        logoutEventsMutable.trigger()
    }

    fun loadProfile() {
        viewModelScope.launch { loadProfileBlock() }
    }

    fun refreshProfile(updateConfiguration: Boolean = false, onFinished: () -> Unit = {}) {
        // When c_2.q() returns false, nothing is launched and onFinished is never called.
        if (!com.bumptech.glide.c_2.q()) return

        viewModelScope.launch {
            refreshProfileBlock(updateConfiguration, onFinished)
        }
    }

    /** The global profile's refresh (pulled down, or the event changed): the profile is fetched anew. */
    fun refresh() = refreshProfile()

    fun trackProfileView(signedIn: Boolean) {
        // takeIf turns a missing event id or an empty event name into null, so the parameter is
        // sent without a value instead of as -1 or an empty string.
        analytics.sender.track(
            C1_2(
                "profile_view",
                AnalyticsParams(
                    mapOf(
                        Pair(
                            "signed_in",
                            signedIn.toString()
                        ),
                        // An event id of -1 means no event is selected
                        Pair("event_id", Clock.eventId().takeIf { it != -1L }?.toString()),
                        Pair("event_name", Clock.eventName().takeIf { it.isNotEmpty() })
                    )
                )
            )
        )
    }

    /** Fetches the device's or the account's profile (a refused device profile is made anew) and stores it. */
    private suspend fun loadProfileBlock() {
        isRefreshingMutable.value = true
        val result = profileRepository.syncProfile()
        val profile = result.data
        if (profile != null) {
            // The profile is saved only when syncProfile returned data.
            profileRepository.saveProfile(profile, true)
        } else {
            // An error is reported only when data is null. A result that carries both data and an
            // error saves the data and discards the error.
            result.error?.let(NetworkErrorReporter.instance::report)
        }
        isRefreshingMutable.value = false
    }

    /**
     * Fetches the signed-in user's profile for the event and stores it; with [updateConfiguration]
     * the account's participants are synchronised first. [onFinished] runs once it is done.
     */
    private suspend fun refreshProfileBlock(updateConfiguration: Boolean, onFinished: () -> Unit) {
        isRefreshingMutable.value = true
        // Participants are synced only when updateConfiguration is true. The init call and
        // refresh() both use the default false.
        if (updateConfiguration) {
            g_2.i { ParticipantSyncFetch(profileRepository)() }
        }
        // Only the error from getProfile is used here; its data is not read.
        profileRepository.getProfile().error?.let(NetworkErrorReporter.instance::report)
        isRefreshingMutable.value = false
        // onFinished runs after isRefreshing is set back to false, so the callback sees the flag
        // already at false.
        onFinished()
    }
}
