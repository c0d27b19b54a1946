package theme

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import nu.veldezo.event_core.global.Feature

/**
 * The features screen's ViewModel (settings.feature): the parts of the app that can be switched
 * on or off, in their declared order; whether each is on is read from FeatureFlags when shown.
 */
class ThemeStore : ViewModel() {

    val features: LiveData<List<Feature>> = MutableLiveData(Feature.entries.filter { it != Feature.UNKNOWN })
}
