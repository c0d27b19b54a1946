package fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import onboarding.ProfileSetupRouter

/** The main activity's ViewModel, which the screens it hosts share. */
fun Fragment.lazySharedViewModel(): Lazy<ProfileSetupRouter> = activityViewModels<ProfileSetupRouter>()
