package app.race.detail

import java.util.ArrayList
import na.n_2

/**
 * positionTimes and heights are paired by index as x and y values.
 */
suspend fun n_2.updateChart(positionTimes: ArrayList<Double>, heights: ArrayList<Double>) {
    c {
        series(positionTimes, heights)
    }
}
