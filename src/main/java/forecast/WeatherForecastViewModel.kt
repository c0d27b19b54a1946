package forecast

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.event.display.WeatherDay
import app.repository.LocationRepository
import app.session.Clock
import dates.DateTimes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nu.veldezo.event_core.feature.weather.WeatherForecastOption
import nu.veldezo.event_core.feature.weather.WeatherForecastSport

/**
 * The weather forecast sheet's ViewModel: the forecast days at the current event's place, each
 * rated for the chosen sport, the chosen day ("date" of its arguments) and the charted option.
 * The forecast for the first sport loads as it is made.
 */
class WeatherForecastViewModel(
    private val savedStateHandle: SavedStateHandle,
    application: Application,
    val weatherRepository: LocationRepository,
) : AndroidViewModel(application) {

    val mutableState = MutableStateFlow(
        WeatherForecastState(
            date = savedStateHandle.get<String>("date").orEmpty(),
            sport = WeatherForecastSport.RUNNING,
            options = WeatherForecastOption.entries,
            filteredOptions = filterOptions(WeatherForecastOption.entries, WeatherForecastOption.TEMPERATURE),
            selectedOption = WeatherForecastOption.TEMPERATURE,
        )
    )
    val state = mutableState.asStateFlow()

    init {
        viewModelScope.launch { loadForecast(this@WeatherForecastViewModel, state.value.sport) }
    }

    /** The [options] that can be chosen besides the [selected] one. */
    fun filterOptions(options: List<WeatherForecastOption>, selected: WeatherForecastOption): List<WeatherForecastOption> =
        options.filter { it != selected }
}

/**
 * The forecast days (today and the nine after it, UTC) at the current event's place, each with
 * the weather host's rating of its conditions for [sport] (-1 where there is none).
 */
suspend fun loadForecast(viewModel: WeatherForecastViewModel, sport: WeatherForecastSport) {
    viewModel.mutableState.update { it.copy(sport = sport, loading = true) }
    val event = Clock.event.value
    val days = viewModel.weatherRepository.loadForecast(
        event?.latitude ?: 0.0, event?.longitude ?: 0.0, DateTimes.forecastStart(), DateTimes.forecastEnd(10)
    )
    // The day's temperature is the mean of its highest and lowest, as for today's index on Explore.
    val indexes = days.map {
        viewModel.weatherRepository.loadWindIndex(
            emptyList(), sport, (it.temperatureMax + it.temperatureMin) / 2, it.windSpeedAvg, it.windSpeed,
            it.precipitationAmount, it.conditionCode, false,
        )
    }
    viewModel.mutableState.update { it.copy(days = days, indexes = indexes, loading = false) }
}

/**
 * The forecast sheet's state: the chosen day ([date], UTC text), the sport the days are rated for,
 * the days and their ratings, the options to chart ([filteredOptions] those besides the
 * [selectedOption]) and whether a load is running.
 */
data class WeatherForecastState(
    val date: String,
    val sport: WeatherForecastSport,
    val days: List<WeatherDay> = emptyList(),
    val indexes: List<Int> = emptyList(),
    val options: List<WeatherForecastOption>?,
    val filteredOptions: List<WeatherForecastOption>,
    val selectedOption: WeatherForecastOption,
    val loading: Boolean = false,
)
