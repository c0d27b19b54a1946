package app.participant

import android.content.DialogInterface
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

/**
 * The positive button of the participant sheet's claim dialogs: mode 0 (create profile) opens the
 * onboarding's create-profile screen, mode 1 (not logged in) the log-in screen.
 */
class ParticipantDetailDialogListener(
    private val fragment: ParticipantDetailBottomSheetFragment,
    private val mode: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> fragment.navController.navigate(R.id.onboardingCreateProfileFragment)
            else -> fragment.navController.navigate(R.id.authenticateFragment)
        }
    }
}
