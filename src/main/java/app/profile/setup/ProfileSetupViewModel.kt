package app.profile.setup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.util.common.BaseViewModel
import app.repository.ProfileRepository

class ProfileSetupViewModel(
    handle: SavedStateHandle,
    profileRepository: ProfileRepository
) : BaseViewModel() {
    /**
     * The profile stream is obtained once, when the view model is created.
     */
    val profile = profileRepository.observeProfile()

    /** Whether the profile has been shared; the share step offers to skip until it has. */
    val shareCompleted = MutableLiveData(false)
}
