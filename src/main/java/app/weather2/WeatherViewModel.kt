/*
 * Holds the screen state for an explore page and a weather forecast, fed by several repositories.
 * Each mutable LiveData or StateFlow is written here and by TodayForecastLoader, and observers
 * read the paired public property. Creating the view model starts loading the header.
 * refreshWeather fills the forecast list and then loads the index for the selected sport in a
 * separate coroutine.
 */
package app.weather2

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import dates.DateTimes
import app.session.Clock as CurrentEvent
import app.event.display.WeatherDay as DailyForecast
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mapping.MappingLambda
import app.dialog.UnreadNotifications
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.ExploreHeaderComponent
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.NotificationsUnread
import nu.veldezo.event_core.feature.weather.WeatherForecastSport
import app.repository.ContactRepository
import app.repository.EventRepository
import app.repository.CourseRepository as NotificationsRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.repository.ShortcutRepository
import app.repository.LocationRepository as WeatherRepository
import app.chart.RoleSelectionTracker

/**
 * The [androidx.lifecycle.ViewModel] for the weather forecast
 */
class WeatherViewModel(
    val eventRepository: EventRepository,
    val contactRepository: ContactRepository,
    val raceRepository: RaceRepository,
    val shortcutRepository: ShortcutRepository,
    val notificationsRepository: NotificationsRepository,
    val profileRepository: ProfileRepository,
    val weatherRepository: WeatherRepository,
    val settings: RoleSelectionTracker?,
) : BaseViewModel() {

    /* Explore */
    val profileState = profileRepository.observeProfile()
    val mutableHeader = MutableLiveData<ExploreHeaderComponent>()
    /**
     * header is the same MutableLiveData object, not a read-only view.
     */
    val header = mutableHeader
    val raceState = raceRepository.observeRaces()

    val shortcuts = ShortcutRepository.observeShortcuts(shortcutRepository).map(MappingLambda(12))

    val mutableItems = MutableLiveData<List<ListUpdate>>()
    val items = mutableItems

    val contactState = contactRepository.observeContactInfo()

    /* Weather */
    val mutableWeather = MutableStateFlow<List<DailyForecast>>(emptyList())
    val weather = mutableWeather.asStateFlow()

    val mutableLoading = MutableStateFlow(false)
    val loading = mutableLoading.asStateFlow()

    /**
     * Starts with running as the sport, index -1, every sport entry offered and loading false.
     */
    val mutableUiState = MutableStateFlow(
        WeatherUiState(WeatherForecastSport.RUNNING, -1, WeatherForecastSport.entries, false)
    )
    val uiState = mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            loadHeader()
        }
    }

    suspend fun syncContacts() {
        g_2.t(contactRepository.sync())
    }

    suspend fun loadHeader() {
        (g_2.t(eventRepository.exploreHeader()) as ExploreHeaderComponent?)?.let {
            // postValue works from any thread; a null result leaves the previous header unchanged.
            mutableHeader.postValue(it)
        }
    }

    /**
     * Loads the forecast for the current event, then the index for today's forecast.
     */
    suspend fun refreshWeather() {
        mutableUiState.update { it.copy(loading = true) }

        val startTime = DateTimes.forecastStart()
        val endTime = DateTimes.forecastEnd(10)
        // If either end of the window is missing, the forecast list is cleared and the index is
        // not reloaded, so the UI state keeps its previous index.
        if (startTime == null || endTime == null) {
            mutableWeather.value = emptyList()
        } else {
            val event = CurrentEvent.event.value

            // With no current event, the coordinates fall back to 0.0, 0.0.
            mutableWeather.value = weatherRepository.loadForecast(
                event?.latitude ?: 0.0, event?.longitude ?: 0.0, startTime, endTime
            )

            // The sport is read before launching, so a sport change after this point does not
            // affect this load.
            val activeSport = uiState.value.sport
            // This runs separately, so the update below can set loading to false before the index
            // arrives. The loader then sets loading to false again along with the new index.
            viewModelScope.launch {
                TodayForecastLoader(this@WeatherViewModel, activeSport).load()
            }
        }

        mutableUiState.update { it.copy(loading = false) }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun loadFeatured() {
        (g_2.t(eventRepository.featured()) as List<ListUpdate>?)?.let {
            mutableItems.postValue(it)
        }
    }

    suspend fun loadRaces() {
        g_2.t(raceRepository.refreshRaces())
    }

    suspend fun loadUnread() {
        (g_2.t(notificationsRepository.unread()) as NotificationsUnread?)?.let {
            // unreadCount is read here but its value is not used; the new count is then passed to
            // update.
            UnreadNotifications.unreadCount
            UnreadNotifications.update(it.count)
        }
    }

    suspend fun updateShortcuts() {
        g_2.t(shortcutRepository.update(CurrentEvent.eventId()))
    }
}
