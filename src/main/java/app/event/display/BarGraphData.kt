/*
 * Bundles everything one bar graph draws; every field defaults to an empty list or null, so a bare
 * constructor call gives an empty graph.
 */
package app.event.display

data class BarGraphData(
    val dataPoints: List<DataPoint> = emptyList(),
    val highlightedDataPoints: List<DataPoint> = emptyList(),
    val avatarMarkers: List<Any?> = emptyList(),
    val groupedMarkers: List<Any?> = emptyList(),
    val averageLine: AverageLine? = null
)
