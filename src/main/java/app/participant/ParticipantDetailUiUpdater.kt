/*
 * Applies a value from one of the detail sheet's observed streams to its views, and the action
 * code given at construction decides how the value is cast and used. Codes 0 to 3 update the
 * profile buttons, the map and the follow controls. Code 4 and the else branch ignore the value
 * and open dialogs whose positive button goes to a ParticipantDetailDialogListener. Code 5
 * navigates.
 */
package app.participant

import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.chat.adapter.DetailClickListener
import app.databinding.DialogBinding
import app.dialog.DialogBuilder
import app.tracking.ParticipantPassingInfo
import app.util2.AppUtils
import com.bumptech.glide.d_2
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment
import nu.veldezo.event_core.global.Feature

class ParticipantDetailUiUpdater(
    private val fragment: ParticipantDetailBottomSheetFragment,
    private val uiAction: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when(uiAction) {
            0 -> {
                // The 'this is me' button shows only when there is a profile not yet linked to a
                // participant and the profile feature is on; a null profile hides it.
                val profile = value as Profile?
                fragment.binding.thisIsMeButton.visibility =
                    if (profile != null && !profile.hasParticipant && Feature.PROFILE.isEnabled) View.VISIBLE else View.GONE
            }
            1 -> {
                val participantInfo = value as ParticipantPassingInfo?
                val composeBinding = fragment.binding.composeView
                // Content is set only once a position is known, so a null info or position leaves
                // the compose view as it was.
                if (participantInfo?.position != null) {
                    composeBinding.apply {
                        // The composition is disposed when the view tree's lifecycle owner is
                        // destroyed.
                        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                        setContent { ParticipantDetailMap(participantInfo) }
                    }
                }
            }
            2 -> {
                // The cast needs a non-null Boolean, so this stream must never deliver null.
                val isLoading = value as Boolean
                fragment.binding.profileStateButton.isLoading = isLoading
            }
            3 -> {
                // If either half of the pair is null, nothing is updated, and the follow controls
                // keep their earlier state.
                val participant = (value as Pair<Participant?, Boolean?>).first
                val isLoading = value.second
                if (participant == null || isLoading == null) return
                fragment.binding.profileStateButton.let { followButton ->
                    followButton.isEnabled = isLoading
                    // Both follow controls show only while live tracking is enabled, whatever the
                    // flag says.
                    followButton.visibility = if (Feature.LIVE_TRACKING.isEnabled) View.VISIBLE else View.GONE
                }
                fragment.binding.followToggle.apply {
                    isDisabledClickable = isLoading
                    visibility = if (Feature.LIVE_TRACKING.isEnabled) View.VISIBLE else View.GONE
                    // Text and checked state are inverse: a followed participant shows 'unfollow'
                    // with the toggle unchecked, and an unfollowed one shows 'follow' with it
                    // checked.
                    text = if (participant.isFollowing) fragment.getString(R.string.general_unfollow) else fragment.getString(R.string.general_follow)
                    isChecked = !participant.isFollowing
                    // A new listener is set on each update, so it holds the current participant
                    // and flag.
                    setOnClickListener(DetailClickListener(1, fragment, participant, isLoading))
                }
            }
            // The dialog offers to create a profile, and listener code 0 handles its positive
            // button.
            4 -> {
                val context = fragment.requireContext()
                DialogBuilder(context).apply {
                    setIcon(R.drawable.ic_profile, AppUtils.primaryColor())
                    setTitle(R.string.claim_participant_create_profile_dialog_title)
                    setMessage(R.string.claim_participant_create_profile_dialog_message)
                    val listener = ParticipantDetailDialogListener(fragment, 0)
                    val buttonText = context.getString(R.string.general_create_profile)
                    (binding as DialogBinding).apply {
                        closeButton.visibility = View.GONE
                        positiveButtonLayout.visibility = View.VISIBLE
                        positiveButton.text = buttonText
                    }
                    positiveListener = listener
                    setNegativeButton(R.string.general_cancel)
                    show()
                }
            }
            // Navigates with the participant's external id, which is null while no participant is
            // loaded.
            5 -> {
                val navController = fragment.navController
                val participant = fragment.viewModel.participantLiveData.value
                d_2.q(navController, ParticipantDetailDirections(participant?.externalId))
            }
            else -> {
                // Asks the user to log in. The button text joins two titles with a slash, so
                // titles 'Log in' and 'Sign up' give 'Log in/Sign up'.
                val loginText = "${fragment.getString(R.string.login_title)}/${fragment.getString(R.string.registration_title)}"
                val context = fragment.requireContext()
                DialogBuilder(context).apply {
                    setIcon(R.drawable.ic_profile, AppUtils.primaryColor())
                    setTitle(R.string.not_logged_in)
                    setMessage(R.string.tracx_plus_not_logged_in_message)
                    // Listener code 1 handles this positive button, separate from the profile
                    // dialog's code 0.
                    val listener = ParticipantDetailDialogListener(fragment, 1)
                    (binding as DialogBinding).apply {
                        closeButton.visibility = View.GONE
                        positiveButtonLayout.visibility = View.VISIBLE
                        positiveButton.text = loginText
                    }
                    positiveListener = listener
                    setNegativeButton(R.string.general_cancel)
                    show()
                }
            }
        }
    }
}
