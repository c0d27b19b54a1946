package app.race.detail

import na.u
import ta.g_2

class ChartPaddingProvider : u {
    override fun a(seriesMinimum: Double, seriesRange: Double, extraStore: g_2): Double {
        // Example: a range of 100 becomes 125.
        return seriesRange + 25
    }

    override fun b(seriesMinimum: Double, extraStore: g_2): Double {
        return seriesMinimum
    }

    override fun c(seriesMaximum: Double, seriesRange: Double, extraStore: g_2): Double {
        // Example: 110 gives 100 and -10 gives -11.
        return if (seriesMaximum in Double.NEGATIVE_INFINITY..-0.0) seriesMaximum * 1.1 else seriesMaximum / 1.1
    }

    override fun d(seriesMaximum: Double, extraStore: g_2): Double {
        return seriesMaximum
    }
}
