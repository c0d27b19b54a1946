package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * A timing point on a race's course: where it is, how far along the course and at which point of
 * the drawn path it lies, and whether it is shown or blocks the position estimate beyond it.
 */
@JsonClass(generateAdapter = false)
data class TimingLoop(
    val id: Long,
    val name: String = "",
    val type: TimingLoopType = TimingLoopType.SPLIT,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val distance: Double? = null,
    val pathIndex: Int? = null,
    val isHidden: Boolean = false,
    val blocksEstimate: Boolean = false,
) {
    val isStart: Boolean
        get() = type == TimingLoopType.START
}
