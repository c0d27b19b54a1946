package extensions

import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import app.profile.setup.RoleSelectionState
import events.tracx.jungfraumarathon.R

/** The ViewModel the profile-setup steps share, one for the profile_setup_graph. */
fun Fragment.profileSetupViewModel(): Lazy<RoleSelectionState> =
    hiltNavGraphViewModels(R.id.profile_setup_graph)
