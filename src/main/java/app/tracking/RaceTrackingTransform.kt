package app.tracking

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import app.session.Clock
import kotlinx.coroutines.delay
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Poi

/**
 * The race map view model's switchMap sources, by kind:
 * 6 the selected race, 0 its points of interest, 1 its followed participants, 2 the participants
 * shown (a Triple of the participants, the selected marker and whether participants are shown),
 * 3 its live passings (fetched again every [PASSINGS_INTERVAL_MILLIS]).
 */
class RaceTrackingTransform(
    private val viewModel: RaceTrackingViewModel,
    private val kind: Int,
) : (Any?) -> LiveData<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): LiveData<Any?> = when (kind) {
        6 -> (value as Long?)?.let { viewModel.raceRepository.getRace(it) as LiveData<Any?> } ?: MutableLiveData(null)
        0 -> {
            val raceId = value as Long?
            if (raceId == null) {
                MutableLiveData(emptyList<Poi>())
            } else {
                liveData { emit(viewModel.raceRepository.poiCache(raceId)?.pois.orEmpty()) }
            }
        }
        1 -> (value as Long?)?.let { viewModel.participantsRepository.observeByRace(it) as LiveData<Any?> }
            ?: MutableLiveData(emptyList<Participant>())
        2 -> {
            val (participants, selectedMarker, show) = value as Triple<*, *, *>
            val list = (participants as? List<*>)?.filterIsInstance<Participant>().orEmpty()
            // Hidden participants still show the one whose marker is selected.
            val shown = if (show == false) list.filter { it == selectedMarker } else list
            MutableLiveData(shown)
        }
        3 -> {
            val raceId = value as Long?
            if (raceId == null) {
                MutableLiveData(emptyList<LivePassing>())
            } else {
                liveData {
                    while (true) {
                        val result = g_2.i {
                            viewModel.participantsRepository.participantApi.fetchLiveTiming(raceId, Clock.now())
                        }
                        result.data?.let { emit(it) }
                        delay(PASSINGS_INTERVAL_MILLIS)
                    }
                }
            }
        }
        else -> MutableLiveData(value)
    }

    companion object {
        const val PASSINGS_INTERVAL_MILLIS = 30_000L
    }
}
