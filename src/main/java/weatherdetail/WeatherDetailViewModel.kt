package weatherdetail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import app.repository.LocationRepository

/**
 * The weather detail screen's ViewModel; the screen (the "day" of its arguments) is not in the
 * code, so nothing is read from it yet.
 */
class WeatherDetailViewModel(
    private val savedStateHandle: SavedStateHandle,
    application: Application,
    val locationRepository: LocationRepository,
) : AndroidViewModel(application)
