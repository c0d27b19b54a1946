package app.ranking.nav

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.chart.RoleSelectionTracker
import app.repository.RaceRepository
import app.repository.ResultRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.data.model.Ranking
import nu.veldezo.event_core.data.model.RankingFilter
import nu.veldezo.shared.data.network.Status

/**
 * The ranking list of a race: the race, its rankings, the ranking shown and its filter, the
 * ranking's results, a result, and the state of the participant looked at. The ids come from the
 * screen's arguments ("race_id", "ranking_id", "result_id"); -1 stands for none. The mappings and
 * observers are RankingViewModelCallback's kinds: a new ranking or filter loads the results again
 * (RankingUpdateJob), a participant during its race is followed (ParticipantRaceJob).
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

    @Suppress("UNCHECKED_CAST")
    private fun <T> callback(kind: Int) = RankingViewModelCallback(this, kind) as (Long) -> LiveData<T>

    @JvmField val raceLive: LiveData<Race?> = raceId.switchMap(callback(0))
    /** The shown ranking; a stored row that is written again unchanged does not reload the results. */
    @JvmField val rankingLive: LiveData<Ranking?> = rankingId.switchMap(callback<Ranking?>(1)).distinctUntilChanged()
    /** The result opened; none (no request) while the id is -1. */
    @JvmField val resultLive: LiveData<Participant?> = resultId.switchMap { id ->
        if (id == -1L) MutableLiveData<Participant?>(null) else callback<Participant?>(2)(id)
    }
    @JvmField val filterLive = MutableLiveData<RankingFilter?>()

    /** The rankings of the race, to choose from. */
    val rankings: LiveData<List<Ranking>> = raceId.switchMap { resultRepository.observeRankings(it) }

    /** The shown ranking's results. */
    @JvmField val results = MutableLiveData(RankingResults())

    /** The participant looked at and the state of its race, published when the race is not running. */
    @JvmField val raceStateLive = MutableLiveData<Pair<Participant, RaceState>>()

    @JvmField var rankingJob: Job? = null
    @JvmField var participantJob: Job? = null

    /** The last search and filter (as query text) run, run again when the screen asks to retry. */
    @JvmField var searchQuery: String? = null
    @JvmField var filterQuery: String? = null

    private val participantRace = MediatorLiveData<Pair<Participant?, Race?>>().apply {
        addSource(resultLive) { value = Pair(it, raceLive.value) }
        addSource(raceLive) { value = Pair(resultLive.value, it) }
    }
    private val rankingObserver = Observer<Ranking?> { RankingViewModelCallback(this, 4).invoke(it) }
    private val filterObserver = Observer<RankingFilter?> { RankingViewModelCallback(this, 3).invoke(it) }
    private val participantObserver = Observer<Pair<Participant?, Race?>> { RankingViewModelCallback(this, 5).invoke(it) }

    init {
        rankingLive.observeForever(rankingObserver)
        filterLive.observeForever(filterObserver)
        participantRace.observeForever(participantObserver)
    }

    override fun onCleared() {
        rankingLive.removeObserver(rankingObserver)
        filterLive.removeObserver(filterObserver)
        participantRace.removeObserver(participantObserver)
    }

    /** Shows the rankings of another race (none chosen yet) and fetches them. */
    fun selectRace(raceId: Long) {
        savedStateHandle["race_id"] = raceId
        savedStateHandle["ranking_id"] = -1L
        viewModelScope.launch { g_2.t(resultRepository.refreshRankings(raceId)) }
    }

    fun selectRanking(ranking: Ranking) {
        savedStateHandle["race_id"] = ranking.raceId
        savedStateHandle["ranking_id"] = ranking.id
    }

    fun setFilter(filter: RankingFilter?) {
        filterLive.value = filter
    }

    fun openResult(resultId: Long) {
        savedStateHandle["result_id"] = resultId
    }

    /** Searches the shown ranking's results by name (under its filter); an empty text ends the search. */
    fun search(query: String) {
        rankingJob?.cancel()
        rankingJob = viewModelScope.launch { RankingListSearchJob(this@RankingViewModel, query, null).invoke(this) }
    }

    /**
     * Loads the first page of a ranking's results and shows it in place of the shown ones. The
     * search and filter are kept for a retry.
     */
    suspend fun loadResults(raceId: Long, rankingId: Long, filter: Map<String, String>, search: String?) {
        searchQuery = search
        filterQuery = RankingFilterQuery.of(filter)
        results.value = RankingResults(loading = true)
        val page = resultRepository.rankingResults(raceId, rankingId, filter, search?.takeIf { it.isNotBlank() })
        results.value = when (page.status) {
            Status.SUCCESS -> RankingResults(page.data?.items.orEmpty(), page.data?.pagination?.links?.next)
            Status.ERROR -> RankingResults(error = page.error)
        }
    }

    /** Adds the next page of the shown results, when there is one and no load runs. */
    fun loadNextPage() {
        val shown = results.value ?: return
        val next = shown.next ?: return
        if (shown.loading) return
        val loadingState = shown.copy(loading = true)
        results.value = loadingState
        viewModelScope.launch {
            val page = resultRepository.rankingResultsPage(next)
            if (results.value !== loadingState) return@launch
            results.value = when (page.status) {
                Status.SUCCESS -> RankingResults(shown.participants + page.data?.items.orEmpty(), page.data?.pagination?.links?.next)
                Status.ERROR -> shown.copy(error = page.error)
            }
        }
    }
}
