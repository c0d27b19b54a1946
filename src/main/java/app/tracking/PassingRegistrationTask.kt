/*
 * Runs a GPS tracking start as a suspend task, handing every captured value to
 * TrackingViewModel.startGpsTracking in a single call.
 */
package app.tracking

import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.gps_tracking.GpsTrackingService

/** launchPassingRegistration's task: GPS tracking of [type] from a passing of [loop] at [time]. */
class PassingRegistrationTask(
    private val loop: TimingLoop,
    private val time: ZonedDateTime,
    private val participant: Participant,
    private val race: Race,
    private val type: GpsTrackingService.Type,
    private val viewModel: TrackingViewModel,
    private val onComplete: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used. The call runs in whichever coroutine invokes the task, and
     * onComplete is passed on unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.startGpsTracking(participant, race, loop, time, type, onComplete)
    }
}
