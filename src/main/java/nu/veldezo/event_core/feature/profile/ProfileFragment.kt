package nu.veldezo.event_core.feature.profile

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import app.profile.LoginResultCallback
import app.profile.ProfileNavigationObserver
import app.profile.ProfileViewModel
import app.session.Clock
import com.bumptech.glide.c_2
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.lazyNavController
import onboarding.ProfileSetupRouter

/**
 * The profile tab. It shows the profile a user has: the sign-up invitation without an account
 * ([AnonymousProfileFragment]), the profile at the current event ([EventProfileFragment]) or the
 * account's profile without an event ([GlobalProfileFragment]); those screens share its
 * [viewModel] and go to other screens through [onAction] (the actions of [ProfileNavigationObserver]).
 */
@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment() {

    val viewModel: ProfileViewModel by viewModels()
    val profileViewModel: ProfileSetupRouter by activityViewModels()
    val navController by lazyNavController()

    /** The account service's sign-up; an answered e-mail address goes on to its validation. */
    val registerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LoginResultCallback(this, 0))

    /** The account service's sign-in; the profile is fetched anew after it. */
    val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LoginResultCallback(this, 1))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.trackProfileView(c_2.q())
        if (savedInstanceState == null) showProfile()

        viewModel.logoutEvents.observe(viewLifecycleOwner) { onAction(ACTION_LOGOUT) }
        viewModel.connectStartNumberEvents.observe(viewLifecycleOwner) { onAction(ACTION_CONNECT_START_NUMBER) }
        viewModel.settingsEvents.observe(viewLifecycleOwner) { onAction(ACTION_SETTINGS) }
        // Signed out: the invitation to sign up again.
        profileViewModel.logoutEvent.observe(viewLifecycleOwner) { showProfile() }
    }

    /** Shows the profile screen that fits: signed out, signed in at an event, or signed in without one. */
    fun showProfile() {
        val screen: Fragment = when {
            !c_2.q() -> AnonymousProfileFragment()
            Clock.isSelected() || Clock.isEventApp() -> EventProfileFragment()
            else -> GlobalProfileFragment()
        }
        childFragmentManager.commit { replace(R.id.profileContainer, screen) }
    }

    /** Goes where the action [action] of [ProfileNavigationObserver] leads. */
    fun onAction(action: Int) {
        ProfileNavigationObserver(this, action).onChanged(true)
    }

    companion object {
        const val ACTION_REGISTER = 0
        const val ACTION_LOGIN = 1
        const val ACTION_LOGOUT = 2
        const val ACTION_QR = 3
        const val ACTION_EDIT_PROFILE = 4
        const val ACTION_FOLLOWING = 5
        const val ACTION_FOLLOWERS = 6
        const val ACTION_FIND_PARTICIPANTS = 7
        const val ACTION_CONNECT_START_NUMBER = 8
        const val ACTION_SETTINGS = 9
    }
}
