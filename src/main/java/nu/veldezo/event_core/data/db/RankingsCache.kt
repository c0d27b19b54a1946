package nu.veldezo.event_core.data.db

import nu.veldezo.event_core.data.model.Ranking

/**
 * A row of rankings_cache: the rankings of one race.
 */
data class RankingsCache(
    val raceId: Long,
    val rankings: List<Ranking>,
)
