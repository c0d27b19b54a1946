package app.ranking.nav

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.chart.RoleSelectionTracker
import app.repository.RaceRepository
import app.repository.ResultRepository
import kotlinx.coroutines.Job
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.data.model.Ranking
import nu.veldezo.event_core.data.model.RankingFilter

/**
 * The ranking list of a race: the race, the ranking shown and its filter, a result, and the state
 * of the participant looked at. The ids come from the screen's arguments ("race_id",
 * "ranking_id", "result_id"); -1 stands for none. The screen's callbacks (RankingViewModelCallback,
 * RankingListFragmentAction) read and set the fields below and run the update jobs.
 */
class RankingViewModel(
    private val savedStateHandle: SavedStateHandle,
    @JvmField val raceRepository: RaceRepository,
    @JvmField val resultRepository: ResultRepository,
    @JvmField val tracker: RoleSelectionTracker,
) : ViewModel() {

    @JvmField val raceId: MutableLiveData<Long> = savedStateHandle.getLiveData("race_id", -1L)
    @JvmField val rankingId: MutableLiveData<Long> = savedStateHandle.getLiveData("ranking_id", -1L)
    @JvmField val resultId: MutableLiveData<Long> = savedStateHandle.getLiveData("result_id", -1L)

    @JvmField val raceLive: LiveData<Race?> = raceId.switchMap { raceRepository.getRace(it) }
    @JvmField val rankingLive: LiveData<Ranking?> = rankingId.switchMap { resultRepository.observeRanking(it) }
    @JvmField val resultLive: LiveData<Participant?> = resultId.switchMap { resultRepository.getResult(it) }
    @JvmField val filterLive = MutableLiveData<RankingFilter?>()

    /** The participant looked at and the state of its race, published when the race is not running. */
    @JvmField val raceStateLive = MutableLiveData<Pair<Participant, RaceState>>()

    @JvmField var rankingJob: Job? = null
    @JvmField var participantJob: Job? = null

    /** The last search and filter texts, run again when the screen asks to retry. */
    @JvmField var searchQuery: String? = null
    @JvmField var filterQuery: String? = null

    fun selectRanking(ranking: Ranking) {
        savedStateHandle["race_id"] = ranking.raceId
        savedStateHandle["ranking_id"] = ranking.id
    }

    fun setFilter(filter: RankingFilter?) {
        filterLive.value = filter
    }

    /**
     * A participant of the shown race: before or after the race its state is published once; the
     * running participant job of an earlier one is stopped in any case.
     */
    fun onParticipantRace(participant: Participant?, race: Race?) {
        participantJob?.cancel()
        if (participant == null || race == null || participant.raceId != race.id) return
        if (race.state != RaceState.DURING) {
            raceStateLive.value = Pair(participant, race.state)
        }
    }
}
