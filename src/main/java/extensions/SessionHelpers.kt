package extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.profile.setup.ProfileRepositoryViewModel
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Profile

/** The signed-in user's session as this fragment needs it (see [SessionHelper]), made on first use. */
fun Fragment.sessionHelpers(): Lazy<SessionHelper> = lazy(LazyThreadSafetyMode.NONE) { SessionHelper(this) }

/**
 * Runs a fragment's actions that need the user's profile, reading the stored profile through the
 * profile repository.
 */
class SessionHelper(private val fragment: Fragment) {
    private val profiles by fragment.viewModels<ProfileRepositoryViewModel>()

    /**
     * Runs [block] with the stored profile, in the scope of the fragment's view; nothing runs when
     * no profile is stored (no user is signed in) or the view is gone first.
     */
    fun withProfile(block: (Profile) -> Unit) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val profile: Profile = profiles.profileRepository.loadProfile() ?: return@launch
            block(profile)
        }
    }
}
