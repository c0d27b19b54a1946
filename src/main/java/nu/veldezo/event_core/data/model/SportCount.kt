package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * How many events a sport has; the explore screen lists sports by it.
 */
@JsonClass(generateAdapter = false)
data class SportCount(
    val id: Long,
    val sport: Sport = Sport.UNKNOWN,
    val count: Int = 0,
)
