package tracking

/**
 * How the tracking map is shown.
 */
sealed interface TrackingMode

/** The whole race course in view. */
object OverviewMode : TrackingMode
