package items

import android.graphics.drawable.Drawable

/**
 * What the compare screen's charts show: two line series, the pie's avatar slices, the donut and
 * the bars.
 */
data class ChartData(
    val primaryLineChartData: List<LinePoint>,
    val secondaryLineChartData: List<LinePoint>,
    val pieChartData: List<AvatarEntry>,
    val donutChartData: List<DonutEntry>,
    val barChartData: BarEntry,
)

/** A point of a line series, with its label (none when null). */
data class LinePoint(val x: Double, val y: Double, val label: String?)

/** A pie slice drawn as an avatar. */
data class AvatarEntry(val avatar: Drawable)

/** The donut chart's entry. */
class DonutEntry

/** The bar chart's entry. */
class BarEntry
