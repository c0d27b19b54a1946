package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass
import nu.veldezo.shared.data.model.Pagination

/**
 * One page of a ranking's results.
 */
@JsonClass(generateAdapter = false)
data class RankingPagedCollection(
    val items: List<Participant> = emptyList(),
    val pagination: Pagination? = null,
)
