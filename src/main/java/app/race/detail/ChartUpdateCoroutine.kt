/*
 * Replaces the producer's chart data with one line series, pairing each position time with the
 * height at its index.
 */
package app.race.detail

import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries
import java.util.ArrayList

suspend fun CartesianChartModelProducer.updateChart(positionTimes: ArrayList<Double>, heights: ArrayList<Double>) {
    runTransaction {
        lineSeries { series(positionTimes, heights) }
    }
}
