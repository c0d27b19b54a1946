package app.event.display

/**
 * The horizontal line a bar graph draws at the average of its data points, at height y.
 */
data class AverageLine(
    val y: Double,
)
