/*
 * Marks the participant's GPS as enabled through the view model's participant repository.
 */
package app.tracking

suspend fun RefreshParticipantJob(trackingViewModel: TrackingViewModel, participantId: Long) {
    trackingViewModel.participantsRepository.updateGpsEnabled(participantId, true)
}
