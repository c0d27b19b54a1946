/*
 * Three suspend methods share one flow: each loads the stored profile's participant, sends that
 * participant's id to the participant repository with the current UTC time under "passing_time",
 * then acts on the result status. On success it changes the GPS live-tracking sessions and then
 * runs a follow-up on the classification repository. On error it passes the error, if any, to
 * onError and returns without the follow-up. If there is no profile participant, the method
 * returns and nothing is called.
 */
package app.passing

import androidx.camera.core.impl.utils.executor.g_2
import app.repository.ClassificationRepository
import app.repository.GpsLiveTrackingRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.util.common.AppUtils
import kotlinx.coroutines.coroutineScope
import nu.veldezo.shared.data.model.NetworkError
import nu.veldezo.shared.data.network.Status

/** Upload the passing time of the participant to the server and remove the offline gps data. */
class PassingTimeUploader(
    private val passingRepository: ClassificationRepository,
    private val gpsLiveTrackingRepository: GpsLiveTrackingRepository,
    private val participantsRepository: ParticipantRepository,
    private val profileRepository: ProfileRepository,
    private val kind: Int = 0,
) {
    suspend fun uploadPassingTime(onError: (error: NetworkError) -> Unit) {
        // Make sure we have profile
        val myProfile = profileRepository.loadProfile()?.participant ?: return

        // The passing time is written through update here, unlike the other two methods.
        val result = participantsRepository.update(
            participant = myProfile.id,
            data = mapOf("passing_time" to AppUtils.currentUtcDateTime()),
        )

        when (result.status) {
            // Offline GPS sessions are deleted only after the server accepted the passing time, so
            // a failed upload leaves them stored.
            Status.SUCCESS -> gpsLiveTrackingRepository.deleteAllSessions()

            Status.ERROR -> {
                // A result with a null error still ends the method, and onError is not called.
                result.error?.let { onError(it) }
                return
            }
        }

        // Follow-up request, awaited before returning
        coroutineScope {
            passingRepository.startMonitor(myProfile.id)
        }
    }

    suspend fun startLiveTracking(onError: (error: NetworkError) -> Unit) {
        // Make sure we have profile
        val myProfile = profileRepository.loadProfile()?.participant ?: return

        // The passing time goes as params to selectSingleFetch, not as update data.
        val result = participantsRepository.selectSingleFetch(myProfile.id, params = mapOf("passing_time" to AppUtils.currentUtcDateTime()))

        when (result.status) {
            // On success the GPS session is paused, not deleted.
            Status.SUCCESS -> gpsLiveTrackingRepository.pauseSession()

            Status.ERROR -> {
                result.error?.let { onError(it) }
                return
            }
        }

        // Follow-up request, awaited before returning
        coroutineScope {
            g_2.t(passingRepository.flush())
        }
    }

    suspend fun stopLiveTracking(onError: (error: NetworkError) -> Unit) {
        // Make sure we have profile
        val myProfile = profileRepository.loadProfile()?.participant ?: return

        val result = participantsRepository.selectSingle(myProfile.id, params = mapOf("passing_time" to AppUtils.currentUtcDateTime()))

        when (result.status) {
            // On success a GPS session is started.
            Status.SUCCESS -> gpsLiveTrackingRepository.startSession()

            Status.ERROR -> {
                result.error?.let { onError(it) }
                return
            }
        }

        // Follow-up request, awaited before returning
        coroutineScope {
            g_2.t(passingRepository.flush())
        }
    }
}
