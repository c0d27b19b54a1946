package privacy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.repository.ProfileRepository
import data.network.NetworkErrorReporter
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Profile

/**
 * The profile's privacy: whether the stored profile is public, and the change of it, sent as
 * is_private and stored as the server returns the profile.
 */
class PrivacyViewModel(
    private val profileRepository: ProfileRepository,
) : ViewModel() {

    /** Null while no profile is stored. */
    val isPublic: LiveData<Boolean?> = profileRepository.observeProfile().map { profile -> profile?.let { !it.isPrivate } }

    private val loadingMutable = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingMutable

    fun setPrivate(isPrivate: Boolean) {
        loadingMutable.value = true
        viewModelScope.launch {
            val result = profileRepository.postSettings(mapOf("is_private" to isPrivate))
            val profile = result.data
            if (profile is Profile) profileRepository.saveProfile(profile, false)
            result.error?.let { NetworkErrorReporter.instance.report(it) }
            loadingMutable.value = false
        }
    }
}
