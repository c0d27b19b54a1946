package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass
import java.time.Duration

/**
 * A participant's split at a timing loop: the time from the start and the distance there.
 */
@JsonClass(generateAdapter = false)
data class Split(
    val id: Long,
    val timingLoopId: Long? = null,
    val name: String? = null,
    val time: Duration? = null,
    val distance: Double? = null,
)
