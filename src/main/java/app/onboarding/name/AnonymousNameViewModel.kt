package app.onboarding.name

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import extensions.readOnly
import extensions.trigger
import kotlinx.coroutines.launch
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import app.repository.NotificationRepository as SettingsRepository
import app.util.common.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import app.preferences.AppPreferences

/**
 * A saved "name" entry wins over the preference default after recreation.
 */
class AnonymousNameViewModel(
    val handle: SavedStateHandle,
    val settingsRepository: SettingsRepository
) : BaseViewModel() {

    // Starts from the anonymous name last stored in the preferences
    val nameState: MutableStateFlow<String> = handle.getMutableStateFlow(
        "name",
        AppPreferences.defaultPreferences.getString("anonymous_name", "") ?: ""
    )

    /**
     * Whitespace-only input maps to false, e.g. "  " gives false.
     */
    val nameFlow: LiveData<Boolean> = nameState.map { it.isNotBlank() }.asLiveData()

    private val loadingMutable = MutableLiveData(false)

    /** True while the name or the onboarded flag is being sent. */
    val loading: LiveData<Boolean> = loadingMutable.readOnly()

    /** The name as typed, for the screen. */
    val nameLiveData: LiveData<String> = nameState.asLiveData()

    private val nameSavedMutable = MutableLiveData<Unit>()

    /** Signalled once the server has stored the name (and it is kept in the preferences). */
    val nameSaved: LiveData<Unit> = nameSavedMutable.readOnly()

    fun startLoading() {
        loadingMutable.value = true
    }

    fun stopLoading() {
        loadingMutable.value = false
    }

    /** Sends the typed name with the onboarded flag; [nameSaved] tells when it went through. */
    fun saveName() {
        viewModelScope.launch {
            saveAnonymousName(this@AnonymousNameViewModel) { nameSavedMutable.trigger() }
        }
    }
}
