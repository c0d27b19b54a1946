/*
 * Backs a screen where the user enters a start number to connect their profile to a participant.
 * Text arrives through startNumberInput, and submitStartNumber sends it as
 * event_settings.start_number through the repository. The reply becomes a ConnectOutcome on
 * navigationEvents, and success or failure is logged to analytics. fetchProfile and handleProfile
 * also publish outcomes, and loading is raised around each repository call so that the sheet can
 * show progress.
 */
package app.profile2

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsParams
import app.util.common.BaseViewModel
import app.chart.RoleSelectionTracker
import app.combine.LiveDataCombiner
import app.util.LiveDataUtils
import data.network.NetworkErrorReporter
import app.repository.ProfileRepository
import com.google.android.gms.measurement.internal.C1_2
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.shared.data.network.Status
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class ProfileStartNumberViewModel(
    private val profileRepository: ProfileRepository,
    val analytics: RoleSelectionTracker
) : BaseViewModel() {

    val startNumberInput = MutableLiveData<String>()

    /** The start number saved in the stored profile's event settings, as the sheet's input shows it. */
    val startNumberText: LiveData<String?> = profileRepository.observeProfile().map { it?.eventSettings?.startNumber }
    /**
     * Passes on only input that differs from the previous value, so setting the same text again
     * does not re-emit.
     */
    val startNumber = startNumberInput.distinctUntilChanged()
    private val navigationEventsMutable = MutableLiveData<ConnectOutcome?>()
    val navigationEvents = navigationEventsMutable as LiveData<ConnectOutcome?>
    private val connectResultMutable = MutableLiveData<Boolean?>()
    val connectResult = connectResultMutable as LiveData<Boolean?>
    private val submitRequested = MutableLiveData<Boolean>()
    val submitRequests = LiveDataUtils.toSingleEvent(submitRequested)
    /**
     * Recomputed when either the input or the outcome changes, but only the input decides: blank
     * or unset input gives false, and "42" gives true.
     */
    val canSubmit: LiveData<Boolean> = LiveDataCombiner.combine(startNumberInput, navigationEvents).map {
        it.first?.isNotBlank() == true
    }

    fun enableSubmit() {
        submitRequested.value = true
    }

    fun handleProfile(profile: Profile) {
        val participant = profile.participant
        // A profile whose hasParticipant is true gives Linked. One with no participant but a saved
        // start number gives NeedsStartNumber, and anything else gives Unmodified. participant!!
        // throws if hasParticipant is true while participant is null.
        val outcome = if (profile.hasParticipant) {
            Linked(participant!!)
        } else {
            if (profile.eventSettings?.startNumber != null && participant == null) {
                NeedsStartNumber
            } else {
                Unmodified
            }
        }
        navigationEventsMutable.value = outcome
    }

    fun setConnectResult(connected: Boolean) {
        connectResultMutable.value = connected
    }

    /**
     * On success the outcome is Linked only when the returned participant's bib equals the current
     * input: a reply with bib "12" for input "12" links, while any other bib, or no participant at
     * all, gives NeedsStartNumber.
     */
    fun submitStartNumber() {
        viewModelScope.launch {
            showLoading()
            val result = profileRepository.updateProfile(
                mapOf("event_settings" to mutableMapOf("start_number" to startNumberInput.value))
            )
            when (result.status) {
                Status.SUCCESS -> {
                    val participant = result.data?.participant
                    analytics.logger.log(C1_2("connect_start_number_result_success", AnalyticsParams()))
                    if (participant != null && participant.bib == startNumberInput.value) {
                        navigationEventsMutable.value = Linked(participant)
                    } else {
                        navigationEventsMutable.value = NeedsStartNumber
                    }
                }
                Status.ERROR -> {
                    val error = result.error
                    if (error != null) {
                        analytics.logger.log(C1_2("connect_start_number_result_failure", AnalyticsParams()))
                        val code = error.code
                        // 409 and 422 become a ConnectFailure carrying the code; other codes go to
                        // the shared error reporter, and a null error emits nothing.
                        if (code != 409 && code != 422) {
                            NetworkErrorReporter.instance.report(error)
                        } else {
                            navigationEventsMutable.value = ConnectFailure(code)
                        }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
            hideLoading()
        }
    }

    fun fetchProfile() {
        viewModelScope.launch {
            showLoading()
            val result = profileRepository.getProfile()
            // ProfileReady is emitted only when g_2.t yields a non-null Profile for the result;
            // otherwise only the loading state changes.
            if (g_2.t(result) as Profile? != null) {
                navigationEventsMutable.value = ProfileReady
            }
            hideLoading()
        }
    }

    private val loadingMutable = MutableLiveData(false)

    /** True while the start number is sent or the profile fetched. */
    val loading: LiveData<Boolean> = loadingMutable

    /** [loading] as the sheet collects it. */
    val viewState: Flow<Boolean>
        get() = loading.asFlow()

    fun showLoading() {
        loadingMutable.value = true
    }

    fun hideLoading() {
        loadingMutable.value = false
    }
}
