/*
 * Follows the participant from a scanned profile QR code: it marks the scan busy, updates the pin
 * code, stores the participant on success, and then always finishes the scan.
 */
package app.scanqr

import nu.veldezo.event_core.data.model.ProfileQr

/** Loads the participant encoded in a profile QR code. */
class ProfileQrParticipantLoader(
    private val viewModel: ScanQrViewModel,
    private val profileQr: ProfileQr,
) {

    suspend operator fun invoke() {
        viewModel.checkAccess()
        // A null pin code is sent as an empty string.
        viewModel.participantsRepository.updatePincode(profileQr.participantId, profileQr.pinCode.orEmpty()).getSuccess()?.let { participant ->
            viewModel.participantSource.value = participant
        }
        // Runs whether or not the update succeeded; finishScan reads participantSource to choose
        // its outcome.
        viewModel.finishScan()
    }
}
