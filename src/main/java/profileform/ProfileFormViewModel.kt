package profileform

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.chart.RoleSelectionTracker
import app.repository.ProfileRepository
import app.util.common.BaseViewModel
import nu.veldezo.event_core.data.model.Profile

/** The user's stored profile, for a form over it. No screen of the code reads it. */
class ProfileFormViewModel(
    handle: SavedStateHandle,
    profileRepository: ProfileRepository,
    val analytics: RoleSelectionTracker,
) : BaseViewModel() {

    val profile: LiveData<Profile?> = profileRepository.observeProfile()
}
