package app.participant

import android.content.DialogInterface
import android.content.Intent
import app.session.Clock
import events.tracx.jungfraumarathon.R
import extras.Customization
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment
import nu.veldezo.sportid.login.LoginActivity

/**
 * The positive button of the participant sheet's claim dialogs: mode 0 (create profile) opens the
 * onboarding's create-profile screen, mode 1 (not logged in) the log-in screen, with the
 * customization the profile tab gives it.
 */
class ParticipantDetailDialogListener(
    private val fragment: ParticipantDetailBottomSheetFragment,
    private val mode: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> fragment.navController.navigate(R.id.onboardingCreateProfileFragment)
            else -> {
                val animations = intArrayOf(R.anim.activity_bounce_enter, R.anim.activity_bounce_exit)
                val intent = Intent(fragment.requireActivity(), LoginActivity::class.java)
                intent.putExtra("extra_customization", Customization(Clock.primaryColor(), animations))
                fragment.startActivity(intent)
            }
        }
    }
}
