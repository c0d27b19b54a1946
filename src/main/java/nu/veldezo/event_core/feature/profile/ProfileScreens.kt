package nu.veldezo.event_core.feature.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.profile.ProfileViewModel

/** The profile tab's [ProfileFragment], which a profile screen is shown in. */
internal val Fragment.profileTab: ProfileFragment
    get() = requireParentFragment() as ProfileFragment

/** The [ProfileViewModel] of the profile tab the screen is shown in. */
internal fun Fragment.profileTabViewModel(): Lazy<ProfileViewModel> =
    viewModels(ownerProducer = { requireParentFragment() })
