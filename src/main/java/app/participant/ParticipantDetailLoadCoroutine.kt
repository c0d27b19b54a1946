/*
 * Feeds each chaseStatusState value into a ParticipantDetailStateCollector of type 0, which
 * handles tracking data.
 */
package app.participant

import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

internal suspend fun ParticipantDetailBottomSheetFragment.`loadParticipantDetail`() =
    viewModel.chaseStatusState.collect(
    ParticipantDetailStateCollector(this,0))
