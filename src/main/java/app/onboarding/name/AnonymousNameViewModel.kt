package app.onboarding.name

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import app.repository.NotificationRepository as SettingsRepository
import app.util.common.BaseViewModel
import kotlinx.coroutines.flow.StateFlow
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
    val nameState: StateFlow<String> = handle.getStateFlow(
        "name",
        AppPreferences.defaultPreferences.getString("anonymous_name", "") ?: ""
    )

    /**
     * Whitespace-only input maps to false, e.g. "  " gives false.
     */
    val nameFlow: LiveData<Boolean> = nameState.map { it.isNotBlank() }.asLiveData()
}
