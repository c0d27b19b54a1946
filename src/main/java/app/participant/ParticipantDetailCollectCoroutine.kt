/*
 * Feeds each race value from the view model into a ParticipantDetailStateCollector of type 1.
 */
package app.participant

import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

internal suspend fun ParticipantDetailBottomSheetFragment.`collectLivePassing`() {
  viewModel.race.collect(ParticipantDetailStateCollector(this, 1))
}
