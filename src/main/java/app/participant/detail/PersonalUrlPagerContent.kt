package app.participant.detail

import androidx.compose.runtime.Composable
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment

/**
 * The during-race page's pager of the participant's personal links. No first-commit file gives a
 * participant personal links (the Participant model has none), so there is no page to show.
 */
@Composable
fun PersonalUrlPagerContent(fragment: ParticipantDetailDuringFragment) {
}
