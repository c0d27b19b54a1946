/*
 * Starts one profile screen action per emission, with variant choosing the action and the emitted
 * Boolean never read. Registration and login open activities through the fragment's launchers,
 * passing the event colour and bounce animations as a Customization extra. Logout asks for
 * confirmation in a dialog. The other variants navigate with the fragment's navController, and the
 * favourites and followers routes open only when the loaded profile has a count above zero.
 */
package app.profile

import android.content.Intent
import androidx.lifecycle.Observer
import app.session.Clock as EventConfig
import app.dialog.DialogBuilder as EventDialogBuilder
import events.tracx.jungfraumarathon.R
import extras.Customization
import extras.UrlOverrides
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.feature.profile.ProfileFragment
import nu.veldezo.sportid.login.LoginActivity
import nu.veldezo.sportid.register.RegisterActivity
import helpers.NavigationHelper

class ProfileNavigationObserver(val fragment: ProfileFragment, val variant: Int) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        when (this.variant) {
            0 -> {
                val launcher = fragment.registerLauncher
                val activity = fragment.requireActivity()
                // No current event, or an event without the flag, leaves hideNationality false.
                val event = EventConfig.currentEvent.value as Event?
                val hideNationality = event?.hidesNationality ?: false
                val primaryColor = EventConfig.primaryColor()
                // The same enter and exit animation pair is used for both the register and the
                // login activity.
                val animations = intArrayOf(R.anim.activity_bounce_enter, R.anim.activity_bounce_exit)
                val customization = Customization(primaryColor, animations)
                val firstOverride = EventConfig.primaryUrlOverride()
                val secondOverride = EventConfig.secondaryUrlOverride()
                // Only the register intent gets URL overrides, built from the primary and then the
                // secondary override in that order.
                val urlOverrides = UrlOverrides(firstOverride, secondOverride)
                val intent = Intent(activity, RegisterActivity::class.java)
                intent.putExtra("extra_uses_poe_editor", true)
                intent.putExtra("extra_hide_nationality", hideNationality)
                intent.putExtra("extra_customization", customization)
                intent.putExtra("extra_url_overrides", urlOverrides)
                // The result comes back through registerLauncher, so whatever callback that
                // launcher was registered with decides what happens afterwards.
                launcher.launch(intent)
            }
            1 -> {
                val launcher = fragment.loginLauncher
                val activity = fragment.requireActivity()
                val primaryColor = EventConfig.primaryColor()
                val animations = intArrayOf(R.anim.activity_bounce_enter, R.anim.activity_bounce_exit)
                val customization = Customization(primaryColor, animations)
                // The login intent carries only the customization extra, unlike the register
                // intent.
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("extra_customization", customization)
                launcher.launch(intent)
            }
            2 -> {
                val context = fragment.requireContext()
                val dialog = EventDialogBuilder(context)
                dialog.setIcon(R.drawable.ic_logout, EventConfig.primaryColor())
                dialog.setTitle(R.string.profile_logout_dialog_title)
                dialog.setMessage(R.string.profile_logout_dialog_message)
                // Logout itself happens only through ProfileDialogListener(0, fragment) on the yes
                // button; the no button has no listener.
                dialog.setPositiveButton(R.string.general_yes, ProfileDialogListener(0, fragment))
                dialog.setNegativeButton(R.string.general_no)
                dialog.show()
            }
            3 -> {
                NavigationHelper.navigate(R.id.action_profile_to_profileQrBottomSheetFragment, fragment.navController)
            }
            4 -> {
                NavigationHelper.navigate(R.id.action_profile_to_editProfile, fragment.navController)
            }
            5 -> {
                val profile = fragment.viewModel.profileState.value as Profile?
                if ((profile?.favoriteCount ?: 0) > 0) {
                    NavigationHelper.navigate(R.id.action_profile_to_favoritesFragment, fragment.navController)
                }
            }
            6 -> {
                val profile = fragment.viewModel.profileState.value as Profile?
                if ((profile?.followersCount ?: 0) > 0) {
                    NavigationHelper.navigate(R.id.action_profile_to_followersFragment, fragment.navController)
                }
            }
            7 -> {
                NavigationHelper.navigate(R.id.action_profile_to_findParticipantsFragment, fragment.navController)
            }
            8 -> {
                // This variant alone passes a ProfileActionDirection to d_2.q instead of using a
                // fixed action ID.
                com.bumptech.glide.d_2.q(fragment.navController, ProfileActionDirection())
            }
            else -> {
                // Every variant above 8, and any negative one, opens settings.
                NavigationHelper.navigate(R.id.action_profile_to_settingsFragment, fragment.navController)
            }
        }
    }
}
