package app.ranking.nav

import androidx.camera.core.impl.utils.executor.g_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState
import kotlin.coroutines.Continuation

// The ranking screens' coroutines, launched by their callbacks with the coroutine that creates
// them (completion, null when launched directly); each runs in the scope it is launched in.

private fun Map<*, *>.selections(): Map<String, String> =
    entries.associate { (key, value) -> key.toString() to value.toString() }

/** Loads the first page of a ranking's results under [filter], with the last search. */
class RankingUpdateJob(
    private val viewModel: RankingViewModel,
    private val raceId: Long,
    private val rankingId: Long,
    private val filter: Map<*, *>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadResults(raceId, rankingId, filter.selections(), viewModel.searchQuery)
    }
}

/** Searches the shown ranking's results for [query], under the shown filter. */
class RankingListSearchJob(
    private val viewModel: RankingViewModel,
    private val query: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ranking = viewModel.rankingLive.value ?: return
        val filter = if (ranking.enabled) viewModel.filterLive.value?.selections.orEmpty() else emptyMap()
        viewModel.loadResults(ranking.raceId, ranking.id, filter, query)
    }
}

/** Loads the shown ranking's results again under the filter written as [filterQuery]. */
class RankingListFilterJob(
    private val viewModel: RankingViewModel,
    private val filterQuery: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ranking = viewModel.rankingLive.value ?: return
        viewModel.loadResults(ranking.raceId, ranking.id, RankingFilterQuery.selections(filterQuery), viewModel.searchQuery)
    }
}

/**
 * Follows a participant during its race: its result is fetched every [POLL_MILLIS] ms until its
 * race state is no longer DURING; that participant and state are then published once.
 */
class ParticipantRaceJob(
    private val viewModel: RankingViewModel,
    private val participant: Participant,
    private val race: Race,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(POLL_MILLIS)
            val current = g_2.t(viewModel.resultRepository.fetchResult(participant.id)) ?: continue
            val state = current.state.raceState
            if (state != RaceState.DURING) {
                viewModel.raceStateLive.value = Pair(current, state)
                return
            }
        }
    }

    companion object {
        const val POLL_MILLIS = 30_000L
    }
}

/** Searches the ranking search screen's ranking for [query], under its last filter. */
class SearchRankingQueryJob(
    private val viewModel: ranking.ShowService,
    private val query: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadResults(RankingFilterQuery.selections(viewModel.filterQuery.orEmpty()), query)
    }
}

/** Runs the ranking search screen's search again under the filter written as [filterQuery]. */
class MutedAudioController(
    private val viewModel: ranking.ShowService,
    private val filterQuery: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadResults(RankingFilterQuery.selections(filterQuery), viewModel.query)
    }
}
