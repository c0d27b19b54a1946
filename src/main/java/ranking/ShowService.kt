package ranking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.ranking.nav.RankingFilterQuery
import app.ranking.nav.RankingResults
import app.repository.RaceRepository
import app.repository.ResultRepository
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.shared.data.network.Status

/**
 * The ranking search screen's ViewModel: the race and ranking searched in, the results found, the
 * result opened, and the last search and filter texts (SearchRankingFragmentAction runs them
 * again).
 */
class ShowService(
    @JvmField val resultRepository: ResultRepository,
    @JvmField val raceRepository: RaceRepository,
) : ViewModel() {

    @JvmField var query: String? = null
    @JvmField var filterQuery: String? = null

    private val raceId = MutableLiveData<Long>()
    val race: LiveData<Race?> = raceId.switchMap { raceRepository.getRace(it) }

    /** The ranking searched in, -1 for none. */
    var rankingId: Long = -1L
        private set

    /** The results of the last search. */
    @JvmField val results = MutableLiveData(RankingResults())

    private val resultId = MutableLiveData<Long>()
    val result: LiveData<Participant?> = resultId.switchMap { resultRepository.getResult(it) }

    fun setRace(id: Long) {
        raceId.value = id
    }

    fun setRanking(id: Long) {
        rankingId = id
    }

    fun openResult(id: Long) {
        resultId.value = id
    }

    /**
     * Searches the ranking's results for [search] under the filter's selections; the texts are
     * kept for a retry. Nothing is searched without a race and ranking.
     */
    suspend fun loadResults(filter: Map<String, String>, search: String?) {
        val race = raceId.value ?: return
        if (rankingId == -1L) return
        query = search
        filterQuery = RankingFilterQuery.of(filter)
        results.value = RankingResults(loading = true)
        val page = resultRepository.rankingResults(race, rankingId, filter, search?.takeIf { it.isNotBlank() })
        results.value = when (page.status) {
            Status.SUCCESS -> RankingResults(page.data?.items.orEmpty(), page.data?.pagination?.links?.next)
            Status.ERROR -> RankingResults(error = page.error)
        }
    }
}
