package about

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import nu.veldezo.event_core.data.model.AppAppearance
import storage.EventPreferences
import theme.ThemeSwitcher

/**
 * The appearance screen's ViewModel (settings.appearance): the look the user chose, stored under
 * "appearance" in the event preferences and applied to the whole app when it is selected.
 */
class AboutViewModel : ViewModel() {

    private val appearanceMutable = MutableLiveData(EventPreferences.appearance())
    val appearance: LiveData<AppAppearance> = appearanceMutable

    fun select(appearance: AppAppearance) {
        EventPreferences.preferences.edit { putString("appearance", appearance.name) }
        appearanceMutable.value = appearance
        ThemeSwitcher.applySetting(appearance.setting)
    }
}
