package app.event.display

/**
 * A position on a path of points: between point index and point index + 1, at fraction (0 to 1)
 * of the way from the first to the second.
 */
data class InterpolationResult(
    val fraction: Float,
    val index: Int,
)
