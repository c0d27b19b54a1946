/*
 * Sets the chart's axis bounds: x keeps the limits passed in, the top of y is the second argument
 * plus 25, and the bottom of y is lowered.
 */
package app.race.detail

import com.patrykandpatrick.vico.core.cartesian.data.CartesianLayerRangeProvider
import com.patrykandpatrick.vico.core.common.data.ExtraStore

class ChartPaddingProvider : CartesianLayerRangeProvider {
    override fun getMaxY(seriesMinimum: Double, seriesRange: Double, extraStore: ExtraStore): Double {
        return seriesRange + 25
    }

    override fun getMinX(seriesMinimum: Double, maxX: Double, extraStore: ExtraStore): Double {
        return seriesMinimum
    }

    override fun getMinY(seriesMaximum: Double, seriesRange: Double, extraStore: ExtraStore): Double {
        // Scales by 10% so the bottom always drops below the data: -10 becomes -11, 110 becomes
        // 100, and 0 (or -0.0) stays 0.
        return if (seriesMaximum in Double.NEGATIVE_INFINITY..-0.0) seriesMaximum * 1.1 else seriesMaximum / 1.1
    }

    override fun getMaxX(minX: Double, seriesMaximum: Double, extraStore: ExtraStore): Double {
        return seriesMaximum
    }
}
