package app.compose

import app.axis.TickProvider
import app.chart.ChartContext
import app.chart.LayerContext
import app.layer.LayerDimensions
import app.range.ChartRange

/**
 * A [TickProvider] that places [numberOfTicks] evenly spaced values. The first value is the minimum of the range,
 * and each following value is one [numberOfTicks]th of the range further.
 */
class EvenSpacedTicks : TickProvider {

    companion object {
        private const val numberOfTicks = 7

        @JvmStatic
        fun evenSpacedValues(referenceRange: ChartRange): List<Double> {
            // With equal minimum and maximum the distance is 0, so the list holds seven copies of
            // the minimum.
            return buildList {
                add(referenceRange.minValue())
                // One seventh of the range; for 0..70 this is 10, giving 0, 10, 20, 30, 40, 50,
                // 60.
                val distance: Double = (referenceRange.maxValue() - referenceRange.minValue()) / numberOfTicks
                // Starts at 1 because the minimum was already added; the maximum itself is never
                // produced.
                for (i in 1..<numberOfTicks) {
                    add(referenceRange.minValue() + (i * distance))
                }
            }
        }
    }

    override fun shiftExtremeLines(layerContext: LayerContext): Boolean = true

    override fun firstLabelValue(context: ChartContext): Double {
        // The added term is always zero, so this returns the range minimum.
        return (context.range().minValue()) + (0 * context.range().length())
    }

    /**
     * A padding larger than the tick thickness gives 0, never a negative margin; thickness 4 and
     * padding 6 yield 0.
     */
    override fun startLayerMargin(context: ChartContext, layerDimensions: LayerDimensions, tickThickness: Float) =
        (tickThickness - layerDimensions.startPadding).coerceAtLeast(0f)

    override fun prepareLines(
        layerContext: LayerContext,
        visibleRange: ClosedFloatingPointRange<Double>,
        fullRange: ClosedFloatingPointRange<Double>,
        maxLabelWidth: Float,
    ) {}

    override fun widthMeasurementValues(
        context: ChartContext,
        layerDimensions: LayerDimensions,
        fullRange: ClosedFloatingPointRange<Double>,
    ): List<Double> =
        evenSpacedValues(context.range())

    override fun endLayerMargin(context: ChartContext, layerDimensions: LayerDimensions, tickThickness: Float) = 0f

    override fun labelValues(
        layerContext: LayerContext,
        visibleRange: ClosedFloatingPointRange<Double>,
        fullRange: ClosedFloatingPointRange<Double>,
        maxLabelWidth: Float,
    ) =
        evenSpacedValues(layerContext.context.range())

    override fun heightMeasurementValues(
        context: ChartContext,
        layerDimensions: LayerDimensions,
        fullRange: ClosedFloatingPointRange<Double>,
    ): List<Double> =
        evenSpacedValues(context.range())

    override fun lastLabelValue(context: ChartContext): Double? = null

}
