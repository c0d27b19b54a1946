package app.profile.setup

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
}
