package filters

import nu.veldezo.event_core.data.model.Ranking

/** A ranking of the race as the ranking list offers it, and whether it is the one shown. */
data class SelectableRanking(
    val ranking: Ranking,
    val isSelected: Boolean,
)
