package app.weather

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.LocationRepository as WeatherRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.session.Clock

/**
 * ViewModel for the weather alert screen.
 * Fetches weather alerts from the [weatherRepository] for the location of the current event.
 */
class WeatherAlertViewModel(
    savedStateHandle: SavedStateHandle,
    private val weatherRepository: WeatherRepository
) : ViewModel() {

    // Validate the required "date" argument
    init {
        // The screen cannot start without a non-null "date" argument. A missing or null value
        // throws during construction, before any fetch is launched.
        if (!savedStateHandle.contains("date")) {
            throw IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue")
        }
        if (savedStateHandle.get<String>("date") == null) {
            throw IllegalArgumentException("Argument \"date\" is marked as non-null but was passed a null value")
        }
    }

    /**
     * UI state for the weather alert screen, holding the list of weather alerts.
     */
    private val uiState = MutableStateFlow(WeatherAlertUiState(emptyList()))

    /**
     * Read-only UI state for the weather alert screen, exposing the current state for observation.
     */
    val uiStateFlow = uiState.asStateFlow()


    // Start fetching alerts
    init {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared. Until it
        // completes, observers see an empty alert list.
        viewModelScope.launch {
            fetchAlerts()
        }
    }

    private suspend fun fetchAlerts() {
        // With no current event, both coordinates fall back to 0.0.
        val alerts = weatherRepository.getWeatherAlerts(
            eventLatitude = Clock.event.value?.latitude ?: 0.0,
            eventLongitude = Clock.event.value?.longitude ?: 0.0,
        )
        // Only the alert list is replaced. Any other state fields are kept.
        uiState.update { it.copy(weatherAlerts = alerts) }
    }
}
