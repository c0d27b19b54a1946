/*
 * Renders a race's elevation profile as a Vico line chart, plus two Compose blocks: a summary card
 * and a grid of race statistics. ElevationChart maps each ElevationPoint to an x (distance in
 * kilometres) and y (elevation) pair and pushes them into a remembered model producer from a
 * LaunchedEffect. It also builds one persistent marker per participant and a listener that sends
 * marker selections to the caller's callback. ElevationSummary and RaceStatsSection only lay out
 * values that arrive already formatted as strings.
 */
package app.race.detail

import android.text.Layout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import app.chart.ChartLabelFormatter
import app.compare.RaceLambda
import app.compare.RowLambda
import app.compose.EvenSpacedTicks
import app.event.display.ElevationPoint
import app.event.display.ParticipantPosition
import app.race.detail.ElevationSection
import app.session.Clock.primaryColor
import com.patrykandpatrick.vico.compose.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberAxisLabelComponent
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberBottom
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberStart
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLine
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLineCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.marker.rememberDefaultCartesianMarker
import com.patrykandpatrick.vico.compose.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.compose.cartesian.rememberVicoScrollState
import com.patrykandpatrick.vico.compose.common.component.rememberLineComponent
import com.patrykandpatrick.vico.compose.common.component.rememberShapeComponent
import com.patrykandpatrick.vico.compose.common.component.rememberTextComponent
import com.patrykandpatrick.vico.compose.common.fill
import com.patrykandpatrick.vico.core.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.core.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries
import com.patrykandpatrick.vico.core.cartesian.layer.LineCartesianLayer
import com.patrykandpatrick.vico.core.cartesian.marker.DefaultCartesianMarker
import com.patrykandpatrick.vico.core.common.Fill
import com.patrykandpatrick.vico.core.common.Insets
import com.patrykandpatrick.vico.core.common.Position
import com.patrykandpatrick.vico.core.common.component.TextComponent
import com.patrykandpatrick.vico.core.common.shader.ShaderProvider
import com.patrykandpatrick.vico.core.common.shape.CorneredShape
import com.patrykandpatrick.vico.core.common.shape.Shape
import events.tracx.jungfraumarathon.R

/**
 * Range provider used by the elevation chart's line layer.
 */
val elevationRangeProvider = ChartPaddingProvider()

/**
 * Line chart of the elevation profile, with a marker for each participant.
 */
@Composable
fun ElevationChart(
    modifier: Modifier = Modifier,
    elevationData: List<ElevationPoint>,
    participants: List<ParticipantPosition> = emptyList(),
    onParticipantSelected: ((ParticipantPosition) -> Unit)? = null,
) {
    // The context is the remember key for both formatters below, so they are rebuilt only when the
    // context changes; it is also used to load the marker font.
    val context = LocalContext.current

    // The producer is remembered so it outlives recompositions. The chart reads its data only from
    // here, never from the lists directly.
    val modelProducer = remember { CartesianChartModelProducer() }

    // distance and elevation are parallel lists. Index i in both comes from elevationData[i], and
    // that shared index is what lines a participant's marker up with a point on the line.
    val distance = elevationData.map { it.distanceKilometers.toDouble() }
    val elevation = elevationData.map { it.elevation.toDouble() }

    val bottomAxisFormatter = remember(context) { ChartLabelFormatter(1, context) }

    val startAxisFormatter = remember { ChartValueFormatter(0) }

    val participantMarker = remember(context) { MarkerLabelFormatter(0, context) }

    // Each participant gets one marker, in list order. Its formatter is keyed on that participant
    // value, so a changed participant gets a fresh formatter while unchanged ones are reused.
    val markers = participants.map { participant ->
        val participantFormatter = remember(participant) { MarkerLabelFormatter(1, participant) }
        rememberDefaultCartesianMarker(
            label = rememberTextComponent(),
            valueFormatter = participantFormatter,
            labelPosition = DefaultCartesianMarker.LabelPosition.AbovePoint,
        )
    }

    // The effect restarts whenever elevationData changes and replaces the whole series in one
    // transaction. It uses the distance and elevation lists from the composition that launched it.
    LaunchedEffect(elevationData) {
        modelProducer.runTransaction {
            lineSeries { series(distance, elevation) }
        }
    }

    // Picks the guideline colour by theme brightness. Both axes share it.
    val surfaceColor = Color(if (MaterialTheme.colors.isLight) 0xFFF5F6F7 else 0xFF494C50)

    val interaction = remember { NoOpPointerHandler }
    // The key is Unit, so the pointer handler is installed once and is not restarted on
    // recomposition.
    val chartModifier = modifier.pointerInput(Unit, interaction)

    // Scrolling is disabled, so the user cannot drag the chart sideways.
    val scrollState = rememberVicoScrollState(scrollEnabled = false)

    // The line is drawn in the primary colour with a 1-pixel stroke. The area under it fades from
    // that colour at half opacity down to transparent. splitY is remembered per elevation list, so
    // it is rebuilt only when the data changes.
    val line = LineCartesianLayer.rememberLine(
        fill = LineCartesianLayer.LineFill.single(fill(Color(primaryColor()))),
        stroke = LineCartesianLayer.LineStroke.Continuous(1f),
        areaFill = LineCartesianLayer.AreaFill.single(
            Fill(
                ShaderProvider.verticalGradient(
                    intArrayOf(
                        Color(primaryColor()).copy(alpha = 0.5f).toArgb(),
                        Color.Transparent.toArgb(),
                    )
                )
            ),
            splitY = remember(elevation) { RowLambda(1, elevation) },
        ),
        dataLabelPosition = Position.Vertical.Center,
    )

    // Consecutive x values sit 32 dp apart. The y range comes from the shared top-level
    // elevationRangeProvider.
    val lineLayer = rememberLineCartesianLayer(
        LineCartesianLayer.LineProvider.series(listOf(line)),
        pointSpacing = 32.dp,
        rangeProvider = elevationRangeProvider,
    )

    // Tick marks are turned off, leaving labels and guidelines. The item count comes from
    // RaceLambda(5), remembered once so the placer is not recreated on each recomposition.
    val startAxis = VerticalAxis.rememberStart(
        label = rememberAxisLabelComponent(),
        valueFormatter = startAxisFormatter,
        tickLength = 0.dp,
        guideline = rememberLineComponent(fill = fill(surfaceColor), shape = Shape.Rectangle),
        itemPlacer = remember { VerticalAxis.ItemPlacer.count(RaceLambda(5)) },
    )

    // The bottom axis labels the distance values through the context-bound formatter. Its ticks
    // are placed by EvenSpacedTicks.
    val bottomAxis = HorizontalAxis.rememberBottom(
        valueFormatter = bottomAxisFormatter,
        tickLength = 0.dp,
        guideline = rememberLineComponent(fill = fill(surfaceColor), shape = Shape.Rectangle),
        itemPlacer = remember { EvenSpacedTicks() },
    )

    // Marker shown for the touched point
    val markerLabelBackground = rememberShapeComponent(
        fill = fill(MaterialTheme.colors.surface),
        shape = CorneredShape.Pill,
        strokeFill = fill(Color.Gray),
        strokeThickness = 1.dp,
    )
    val markerTextColor = if (MaterialTheme.colors.isLight) Color.Black else Color.White
    // getFont returns null when the font cannot be loaded; the non-null assertion then throws, so
    // the bold font resource must resolve.
    val markerTypeface = ResourcesCompat.getFont(context, R.font.bold)!!
    // Insets run start, top, end, bottom, giving 8 of horizontal and 4 of vertical padding. The
    // label allows two lines and is at least 40 wide, so short values still fill the pill
    // background.
    val markerLabel = rememberTextComponent(
        color = markerTextColor,
        typeface = markerTypeface,
        textSize = 10.sp,
        textAlignment = Layout.Alignment.ALIGN_CENTER,
        lineCount = 2,
        padding = Insets(8f, 4f, 8f, 4f),
        background = markerLabelBackground,
        minWidth = TextComponent.MinWidth.fixed(40f),
    )
    // This marker appears for the point the user touches. Its text comes from the context-bound
    // participant formatter, and its label is placed around the point.
    val marker = rememberDefaultCartesianMarker(
        label = markerLabel,
        valueFormatter = participantMarker,
        labelPosition = DefaultCartesianMarker.LabelPosition.AroundPoint,
        guideline = rememberLineComponent(),
    )

    // The listener is rebuilt only when the callback changes. It gets the participants and its own
    // ArrayList copy of the distances, which it can match against the marked point.
    val participantSelectionListener = remember(onParticipantSelected) {
        MarkerSelectionListener(onParticipantSelected, participants, ArrayList(distance))
    }

    // List keys compare by content. The markers list holds remembered objects, so placement reruns
    // only when participants, distances or the marker instances actually change. Copies of the
    // lists are handed to placeParticipantMarkers.
    val persistentMarkers = remember(participants, distance, markers) {
        placeParticipantMarkers(participants, ArrayList(distance), ArrayList(markers))
    }

    // The chart reads its data through modelProducer. The modifier passed in by the caller carries
    // the pointer handler added above.
    CartesianChartHost(
        chart = rememberCartesianChart(
            lineLayer,
            startAxis = startAxis,
            bottomAxis = bottomAxis,
            marker = marker,
            markerVisibilityListener = participantSelectionListener,
            persistentMarkers = persistentMarkers,
        ),
        modelProducer = modelProducer,
        modifier = chartModifier,
        scrollState = scrollState,
    )
}

/**
 * Card with the elevation summary.
 */
@Composable
fun ElevationSummary(
    elevationData: List<ElevationPoint>,
    maxElevation: String,
    minElevation: String,
    elevationGain: String,
) {
    // The 8 dp rounded card only wraps ElevationOverview, passing every argument through
    // unchanged.
    Card(shape = RoundedCornerShape(8.dp)) {
        ElevationOverview(
            elevationData,
            maxElevation,
            minElevation,
            elevationGain,
        )
    }
}

/**
 * Key statistics section with race info and participant counts.
 */
@Composable
fun RaceStatsSection(
    distance: String?,
    avgSpeed: String,
    estimatedFinish: String?,
    numberOfMenParticipating: String,
    numberOfWomenParticipating: String,
) {
    // Statistics
    Column(
        modifier = Modifier
            .padding(vertical = 8.dp)
    ) {
        // IntrinsicSize.Min makes the row as tall as its tallest section. That gives each
        // VerticalDivider a definite height to fill; without it the dividers would have no bounded
        // height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // distance and estimatedFinish are nullable and are passed to ElevationSection as they
            // are.
            ElevationSection(
                label = stringResource(R.string.settings_unit_distance),
                value = distance
            )
            // The divider is onSurface at 12% opacity, so it stays faint in both light and dark
            // themes.
            VerticalDivider(
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
            )
            ElevationSection(
                label = stringResource(R.string.average_speed),
                value = avgSpeed
            )
            VerticalDivider(
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
            )
            ElevationSection(
                label = stringResource(R.string.estimated_finish_time),
                value = estimatedFinish
            )
        }

        // Leaves 8 dp between the race-info row and the participant-count row.
        Spacer(modifier = Modifier.height(8.dp))
        // The second row uses the same intrinsic-height setup but holds only the men and women
        // counts, split by one divider.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            ElevationSection(
                label = stringResource(R.string.race_detail_statistics_men),
                value = numberOfMenParticipating
            )
            VerticalDivider(
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
            )
            ElevationSection(
                label = stringResource(R.string.race_detail_statistics_women),
                value = numberOfWomenParticipating
            )
        }
    }
}
