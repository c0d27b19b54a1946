/*
 * Supplies a Vico horizontal-axis item placer whose labels are seven x values starting at the
 * chart's minimum x, each a seventh of the x span apart, so the last one lands six sevenths of the
 * way across. Drawing, width measurement and height measurement all get the same list, so labels
 * are measured exactly as they are drawn.
 */
package app.compose

import com.patrykandpatrick.vico.core.cartesian.axis.HorizontalAxis.ItemPlacer
import com.patrykandpatrick.vico.core.cartesian.CartesianMeasuringContext as ChartContext
import com.patrykandpatrick.vico.core.cartesian.CartesianDrawingContext as LayerContext
import com.patrykandpatrick.vico.core.cartesian.layer.CartesianLayerDimensions as LayerDimensions
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartRanges as ChartRange

/**
 * An [ItemPlacer] that places [numberOfTicks] evenly spaced values. The first value is the minimum of the range,
 * and each following value is one [numberOfTicks]th of the range further.
 */
class EvenSpacedTicks : ItemPlacer {

    companion object {
        private const val numberOfTicks = 7

        @JvmStatic
        fun evenSpacedValues(referenceRange: ChartRange): List<Double> {
            // For minX 0 and maxX 70 the step is 10, giving 0, 10, 20, 30, 40, 50, 60; when minX
            // equals maxX, all seven values equal minX.
            return buildList {
                add(referenceRange.minX)
                val distance: Double = (referenceRange.maxX - referenceRange.minX) / numberOfTicks
                for (i in 1..<numberOfTicks) {
                    add(referenceRange.minX + (i * distance))
                }
            }
        }
    }

    override fun getShiftExtremeLines(context: LayerContext): Boolean = true

    override fun getFirstLabelValue(context: ChartContext, maxLabelWidth: Float): Double {
        // The second term is always zero, so this returns minX.
        return (context.ranges.minX) + (0 * context.ranges.xLength)
    }

    /**
     * Reserves only the part of the tick thickness not already covered by start padding: thickness
     * 2 with padding 0.5 gives 1.5, and padding 3 gives 0.
     */
    override fun getStartLayerMargin(context: ChartContext, layerDimensions: LayerDimensions, tickThickness: Float, maxLabelWidth: Float) =
        (tickThickness - layerDimensions.startPadding).coerceAtLeast(0f)

    fun prepareLines(
        layerContext: LayerContext,
        visibleRange: ClosedFloatingPointRange<Double>,
        fullRange: ClosedFloatingPointRange<Double>,
        maxLabelWidth: Float,
    ) {}

    override fun getWidthMeasurementLabelValues(
        context: ChartContext,
        layerDimensions: LayerDimensions,
        fullRange: ClosedFloatingPointRange<Double>,
    ): List<Double> =
        evenSpacedValues(context.ranges)

    override fun getEndLayerMargin(context: ChartContext, layerDimensions: LayerDimensions, tickThickness: Float, maxLabelWidth: Float) = 0f

    /**
     * The visible and full ranges are ignored; the values always span the chart's whole x range.
     */
    override fun getLabelValues(
        layerContext: LayerContext,
        visibleRange: ClosedFloatingPointRange<Double>,
        fullRange: ClosedFloatingPointRange<Double>,
        maxLabelWidth: Float,
    ) =
        evenSpacedValues(layerContext.ranges)

    override fun getHeightMeasurementLabelValues(
        context: ChartContext,
        layerDimensions: LayerDimensions,
        fullRange: ClosedFloatingPointRange<Double>,
        maxLabelWidth: Float,
    ): List<Double> =
        evenSpacedValues(context.ranges)

    override fun getLastLabelValue(context: ChartContext, maxLabelWidth: Float): Double? = null

}
