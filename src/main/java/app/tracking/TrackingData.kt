package app.tracking

/**
 * Holds the path, timelines and passings used for tracking.
 */
data class TrackingData(
    val path: List<*>,
    val timelines: List<*>,
    val passings: List<*>
)
