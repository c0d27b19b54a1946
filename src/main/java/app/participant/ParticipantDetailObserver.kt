/*
 * Observes the participant detail sheet's streams, with kind choosing which one: kind 0 handles
 * Participant values and any other kind handles ProgressState values. A non-hidden participant
 * with a public profile leads away from the sheet. Any other participant is rendered in place: a
 * child screen for the race phase, Compose content once racing has begun, and the header, avatar,
 * state button and texts. Both handlers ignore null values.
 */
package app.participant

import android.os.Bundle
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.event.display.ProgressState
import coil.load
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment
import nu.veldezo.event_core.feature.participant_detail.before.ParticipantDetailBeforeFragment
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment
import nu.veldezo.event_core.global.Feature
import participantdetail.ProfileStateClickListener
import profile.ActionToProfile

class ParticipantDetailObserver(
    val fragment: ParticipantDetailBottomSheetFragment,
    val kind: Int,
) : Observer<Any?> {

    private fun onParticipantChanged(value: Participant?) {
        if (value != null) {
            val participant = value
            val profile = participant.profile
            val state = participant.state
            if (!participant.isHidden && profile != null && profile.isPublic) {
                // The sheet is popped when a child screen already sits in the content container,
                // or when profileVisible is exactly false. If profileVisible is null or true and
                // the container is empty, the profile action is passed on instead.
                if (fragment.binding.content.getFragment<Fragment?>() != null || participant.profileVisible == false) {
                    fragment.navController.popBackStack()
                } else {
                    com.bumptech.glide.d_2.q(fragment.navController, ActionToProfile(participant.id))
                }
            } else {
                val raceState = state.raceState
                // With no child yet, a plain Fragment() is compared instead. Its class matches
                // none of the three phase screens, so the first rendered update always commits a
                // transaction.
                val current = fragment.binding.content.getFragment<Fragment?>() ?: Fragment()
                // This when has no else, so it must cover every RaceState. Each branch builds a
                // fresh screen whose only argument is the sheet's participantId Long, under the
                // key "participantId".
                val next: Fragment = when (raceState) {
                    RaceState.BEFORE -> {
                        val args = fragment.args
                        val beforeFragment = ParticipantDetailBeforeFragment()
                        val bundle = Bundle()
                        bundle.putLong("participantId", args.participantId)
                        beforeFragment.setArguments(bundle)
                        beforeFragment
                    }
                    RaceState.DURING -> {
                        val args = fragment.args
                        val duringFragment = ParticipantDetailDuringFragment()
                        val bundle = Bundle()
                        bundle.putLong("participantId", args.participantId)
                        duringFragment.setArguments(bundle)
                        duringFragment
                    }
                    RaceState.AFTER -> {
                        val args = fragment.args
                        val afterFragment = ParticipantDetailAfterFragment()
                        val bundle = Bundle()
                        bundle.putLong("participantId", args.participantId)
                        afterFragment.setArguments(bundle)
                        afterFragment
                    }
                }
                // Only swap the child screen when the race phase changes
                if (next.javaClass != current.javaClass) {
                    val transaction = fragment.childFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(
                        R.animator.nav_default_enter_anim,
                        R.animator.nav_default_exit_anim,
                        R.animator.nav_default_pop_enter_anim,
                        R.animator.nav_default_pop_exit_anim,
                    )
                    // replace removes whatever child is in R.id.content and adds next. When the
                    // classes match, the freshly built screen is dropped and the existing child
                    // keeps its state.
                    transaction.replace(R.id.content, next, null)
                    transaction.commit()
                }
                // Compose content is set only for DURING and AFTER. Each such update calls
                // setContent again with the phase read at this moment.
                if (state.raceState != RaceState.BEFORE) {
                    val currentRaceState = state.raceState
                    val composeView = fragment.binding.composeView
                    // The composition is disposed when the view tree's lifecycle owner is
                    // destroyed, not when the view detaches.
                    composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    composeView.setContent {
                        ParticipantRaceContent(fragment, currentRaceState)
                    }
                }
                fragment.binding.initials.setText(participant.initials())
                fragment.binding.name.setText(participant.displayName())
                if (profile != null) {
                    val avatarUrl = profile.avatarUrl
                    // Only a non-null avatar URL loads the image through Coil and hides the
                    // initials. The 8 is View.GONE, so the initials also give up their layout
                    // space.
                    if (avatarUrl != null) {
                        fragment.binding.participantImage.load(avatarUrl)
                        fragment.binding.initials.setVisibility(8)
                    }
                }
                val liveTracking = Feature.LIVE_TRACKING
                // The loading flag is cleared only inside the block handed to applyIfEnabled on
                // LIVE_TRACKING, so it is not reset here outside that block.
                liveTracking.applyIfEnabled {
                    // The lines of MapCallbackAdapter's kind 15 (that merged class is out of the
                    // build): the profile state button shows and follows this participant.
                    fragment.binding.profileStateButton.apply {
                        setProfileState(participant)
                        setOnClickListener(ProfileStateClickListener(fragment, participant))
                    }
                    fragment.viewModel.isLoading.setValue(false)
                }
                fragment.binding.infoText.setText(participant.description)
                // The click listener is rebuilt on every update, so it holds the newest
                // participant.
                fragment.binding.header.setOnClickListener(ProfileRoleSwitchMap(participant, fragment))
            }
        }
    }

    private fun onProgressChanged(value: ProgressState?) {
        if (value != null) {
            val progressState = value
            fragment.binding.progressCircle.setProgress(progressState.progress())
        }
    }

    // One observer class serves both the participant and the progress streams
    override fun onChanged(value: Any?) {
        when (kind) {
            // kind selects the cast. A value of the other type for this kind throws
            // ClassCastException, while null passes either cast and is then ignored.
            0 -> onParticipantChanged(value as Participant?)
            else -> onProgressChanged(value as ProgressState?)
        }
    }
}
