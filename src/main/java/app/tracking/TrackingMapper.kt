package app.tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import app.event.display.GpsLiveTrackingSession
import app.livedata.Quadruple
import nu.veldezo.event_core.data.model.GpsSessionState
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState

/**
 * The own-tracking view model's steps, by kind: 0 the race of an id, 1 the participant of an id
 * (fetched and stored), 2 the tracking state of a Quadruple of whether GPS is on, the participant,
 * the race and the stored GPS session.
 */
class TrackingMapper<R>(
    private val viewModel: TrackingViewModel,
    private val kind: Int,
) : (Any?) -> R {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): R = when (kind) {
        0 -> (value as Long?)?.let { viewModel.raceRepository.getRace(it) as LiveData<Any?> } ?: MutableLiveData<Any?>(null)
        1 -> {
            val participantId = value as Long?
            if (participantId == null) {
                MutableLiveData<Any?>(null)
            } else {
                liveData<Any?> {
                    viewModel.participantsRepository.fetchAndStorePassing(participantId).data?.let { emit(it) }
                }
            }
        }
        2 -> {
            val (gpsEnabled, participant, race, session) = value as Quadruple<*, *, *, *>
            trackingState(gpsEnabled == true, participant as Participant?, race as Race?, session as GpsLiveTrackingSession?)
        }
        else -> value
    } as R

    private fun trackingState(
        gpsEnabled: Boolean,
        participant: Participant?,
        race: Race?,
        session: GpsLiveTrackingSession?,
    ): TrackingState? {
        race ?: return null
        participant ?: return InitialState(race)
        if (participant.state.raceState == RaceState.AFTER) return FinishedState2(participant)
        if (session == null || session.participantId != participant.id) return InitialState(race)
        return when (session.state) {
            GpsSessionState.Started -> StartedState2(participant, gpsEnabled)
            GpsSessionState.Paused -> Paused(participant, gpsEnabled)
        }
    }
}
