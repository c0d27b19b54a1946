package app.ranking.nav

import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.shared.data.model.NetworkError

/**
 * The results a ranking screen shows: the participants loaded so far in ranked order, the link of
 * the next page (null on the last), whether a load runs, and the error of the last failed one.
 */
data class RankingResults(
    val participants: List<Participant> = emptyList(),
    val next: String? = null,
    val loading: Boolean = false,
    val error: NetworkError? = null,
)
