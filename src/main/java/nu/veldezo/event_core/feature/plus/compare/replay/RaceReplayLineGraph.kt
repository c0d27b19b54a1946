/*
 * Draws one line per participant showing pace or speed against distance for the race replay, above
 * buttons that switch between the two. RaceReplayLineGraph reads the participants and the current
 * option from the view model and turns each participant's splits into points with graphPoints. It
 * then pushes all series into a Vico model producer in one transaction and labels the vertical
 * axis with valueFormatter for the current option. Each option button writes its choice to
 * viewModel.colorMode.
 */
package nu.veldezo.event_core.feature.plus.compare.replay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.chart.ReplayViewModel
import app.event.display.ParticipantData
import app.preferences.AppPreferences
import com.patrykandpatrick.vico.compose.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberBottom
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberStart
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLine
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLineCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.compose.common.fill
import com.patrykandpatrick.vico.core.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.core.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.CartesianValueFormatter
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries
import com.patrykandpatrick.vico.core.cartesian.layer.LineCartesianLayer
import java.time.Duration
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The race replay's line graph: for each shown participant its pace or speed (the chosen
 * [RaceReplayLineGraphOptions]) over the distance, in the participant's colour, between its
 * splits.
 */
@Composable
fun RaceReplayLineGraph(viewModel: ReplayViewModel) {
    // Recomposes whenever splitsFlow emits a new participant list.
    val participants by viewModel.splitsFlow.collectAsState()
    val option by viewModel.colorModeState.collectAsState()
    // Participants without a single usable stretch are dropped here. This keeps series, lines and
    // colours aligned index by index.
    val series = participants.map { it to graphPoints(it, option) }.filter { it.second.isNotEmpty() }

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One button per option. The selected one is outlined and its click does nothing.
            RaceReplayLineGraphOptions.entries.forEach { entry ->
                val label = stringResource(entry.stringRes)
                if (entry == option) {
                    OutlinedButton(onClick = {}) { Text(label) }
                } else {
                    TextButton(onClick = { viewModel.colorMode.value = entry }) { Text(label) }
                }
            }
        }
        // With no series, only the buttons are shown: returning from the Column lambda skips both
        // the chart and the caption.
        if (series.isEmpty()) return@Column

        // Remembered so the chart keeps one data source across recompositions. New data reaches it
        // only through the transaction below.
        val modelProducer = remember { CartesianChartModelProducer() }
        // Relaunches whenever series changes. Each run replaces the model with one line series per
        // participant, with x in kilometres and y as the pace or speed value.
        LaunchedEffect(series) {
            modelProducer.runTransaction {
                lineSeries { series.forEach { (_, points) -> series(points.map { it.first }, points.map { it.second }) } }
            }
        }
        // One line style per series, in the same order, because LineProvider.series matches lines
        // to series by position.
        val lines = series.map { (participant, _) ->
            LineCartesianLayer.rememberLine(fill = LineCartesianLayer.LineFill.single(fill(Color(participant.seriesColor))))
        }
        // Rebuilt only when the option changes. The distance unit is read again on each formatting
        // call, so a unit change needs no rebuild.
        val formatter = remember(option) { valueFormatter(option) }
        CartesianChartHost(
            chart = rememberCartesianChart(
                rememberLineCartesianLayer(LineCartesianLayer.LineProvider.series(lines)),
                startAxis = VerticalAxis.rememberStart(valueFormatter = formatter),
                bottomAxis = HorizontalAxis.rememberBottom(),
            ),
            modelProducer = modelProducer,
            modifier = Modifier.fillMaxWidth().height(200.dp).padding(top = 8.dp),
        )
        // Lists every participant, including those dropped from the chart for lack of points.
        Text(
            text = participants.joinToString(" · ") { it.participant.displayName() },
            style = MaterialTheme.typography.caption,
        )
    }
}

/**
 * The participant's graph points: for each stretch between two splits (the first from the start)
 * the distance at its end in kilometres, and its pace in seconds per metre or its speed in metres
 * per second. Stretches without distance or time are left out.
 */
internal fun graphPoints(participant: ParticipantData, option: RaceReplayLineGraphOptions): List<Pair<Double, Double>> {
    // Distance and time of the previous split. Starting at zero makes the first stretch run from
    // the start.
    var distance = 0.0
    var time = Duration.ZERO
    // Sorting by distance makes each stretch move forward. Two splits at the same distance give a
    // zero-metre stretch, which is dropped below.
    return participant.splitData.sortedBy { it.distance }.mapNotNull { split ->
        val metres = split.distance - distance
        // Millisecond precision, kept as fractional seconds.
        val seconds = (split.time - time).toMillis() / 1000.0
        // The base moves on even when this split is dropped. For example, splits at 5000 m/1500 s,
        // 5000 m/1510 s and 10000 m/3000 s: the second has 0 m and is dropped, and the third is
        // measured as 5000 m over 1490 s.
        distance = split.distance
        time = split.time
        // Skips stretches with no distance or time that does not increase, so neither division
        // below can divide by zero or turn negative.
        if (metres <= 0.0 || seconds <= 0.0) return@mapNotNull null
        val value = when (option) {
            // For example, 1000 m in 300 s gives a pace of 0.3 s/m, or a speed of about 3.33 m/s.
            RaceReplayLineGraphOptions.Pace -> seconds / metres
            RaceReplayLineGraphOptions.Speed -> metres / seconds
        }
        // The point sits at the end of the stretch: a split at 5000 m gives x = 5.0.
        split.distance / 1000.0 to value
    }
}

/** Pace as minutes and seconds per distance unit, speed as whole distance units per hour. */
private fun valueFormatter(option: RaceReplayLineGraphOptions) = CartesianValueFormatter { _, value, _ ->
    when (option) {
        // The speed in m/s is scaled by 3,600,000 and divided by the unit's paceFactor, then
        // rounded to a whole number. For example, 3.0 m/s gives 10,800,000 / paceFactor.
        RaceReplayLineGraphOptions.Speed -> (value * 3_600_000 / AppPreferences.distanceUnit().paceFactor).roundToInt().toString()
        RaceReplayLineGraphOptions.Pace -> {
            // Pace in s/m times paceFactor, divided by 1000 and rounded to whole seconds.
            val seconds = (AppPreferences.distanceUnit().paceFactor * value / 1000.0).roundToInt()
            // Locale.ROOT keeps ASCII digits whatever the device locale. %02d pads the seconds, so
            // 305 seconds shows as "5:05".
            String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
        }
    }
}
