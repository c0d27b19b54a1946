/*
 * Shows the forecast sheet as Compose content bound to the view model's state flow. Every choice
 * made in the content calls back into the sheet, which does one of three things: it starts a load
 * for a sport, it replaces the chosen option or day in the mutable state by compare-and-set, or it
 * navigates to the alert screen. On each state change the content works out the chosen day again
 * from the state's date string, bolds that day and offers its alert button. ForecastChart feeds
 * the days' values into a line chart and tags the model with the option, so that the axis labels
 * match what is charted.
 */
package nu.veldezo.event_core.feature.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.chart.OptionValueFormatter
import app.event.display.DropdownItemWithIcon
import app.preferences.AppPreferences
import app.weather.MoreDetailsButtonContent
import com.patrykandpatrick.vico.compose.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberBottom
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberStart
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLineCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.core.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.core.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries
import com.patrykandpatrick.vico.core.common.data.ExtraStore
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import forecast.WeatherForecastState
import forecast.WeatherForecastViewModel
import forecast.loadForecast
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.launch
import app.util.common.AppUtils.formatUtc

/**
 * The weather forecast of the current event's place: the forecast days with their rating for the
 * chosen sport, the chosen day ("date" of the arguments) in detail, a chart of the days' chosen
 * value (temperature, wind speed or humidity), and the weather alerts of the day.
 */
@AndroidEntryPoint
class WeatherForecastBottomSheet : Hilt_WeatherForecastBottomSheet() {

    /**
     * Scoped to this sheet and built through the Hilt factory of the base class.
     */
    val viewModel: WeatherForecastViewModel by viewModels()
    /**
     * Lazy so that findNavController runs at the first navigation, once the sheet is attached, not
     * while the fragment is being constructed.
     */
    val navController = lazy { findNavController() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, so it ends
            // together with the sheet's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // ScreenContentLambda case 5: the forecast state in the app's theme.
                val state by viewModel.state.collectAsState()
                // Passing the sheet itself lets the content call its handlers directly.
                MaterialTheme { WeatherForecastContent(state, this@WeatherForecastBottomSheet) }
            }
        }

    /** A sport is chosen: the days are loaded and rated for it (MethodReferenceAdapter kind 4). */
    fun onSportSelected(sport: WeatherForecastSport) {
        // Runs in the view model's scope, so the load keeps going even if the sheet's view is
        // destroyed before it finishes.
        viewModel.viewModelScope.launch { loadForecast(viewModel, sport) }
    }

    /** An option is chosen to chart (MethodReferenceAdapter kind 5). */
    fun onOptionSelected(option: WeatherForecastOption) {
        val state: WeatherForecastState = viewModel.state.value
        // The filtered list is computed once, from this snapshot; the retry loop below repeats
        // only the copy and never recomputes the filter.
        val filtered: List<WeatherForecastOption> = viewModel.filterOptions(state.options ?: emptyList(), option)
        var expected: WeatherForecastState; var updated: WeatherForecastState
        // The loop retries until no other writer has changed the state between the read and the
        // write. Only filteredOptions and selectedOption are replaced, and every other field keeps
        // its latest value.
        do {
            expected = viewModel.mutableState.value
            updated = expected.copy(filteredOptions = filtered, selectedOption = option)
        } while (!viewModel.mutableState.compareAndSet(expected, updated))
    }

    /** A day is chosen (MethodReferenceAdapter kind 6). */
    fun onDateSelected(time: ZonedDateTime) {
        // WeatherForecastContent later parses this string back with ZonedDateTime.parse to find
        // the chosen day.
        val newDate: String = time.formatUtc("yyyy-MM-dd'T'HH:mm:ss'Z'")
        var expected: WeatherForecastState; var updated: WeatherForecastState
        do {
            expected = viewModel.mutableState.value
            // Same compare-and-set retry as in onOptionSelected, replacing only the date.
            updated = expected.copy(date = newDate)
        } while (!viewModel.mutableState.compareAndSet(expected, updated))
    }

    /** Opens the weather alerts of the day of [date] (UiCallbackDispatcher kind 7). */
    fun openAlertDetail(date: ZonedDateTime) {
        // Unlike the stored date, this string includes milliseconds; it reaches the alert screen
        // as its "date" argument.
        val formatDate = date.formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        navController.value.navigate(R.id.action_to_weatherAlertDetail, Bundle().apply {
            putString("date", formatDate)
        })
    }
}

/**
 * Key under which ForecastChart stores the charted option in the model's extras, where the axis
 * formatter reads it.
 */
private val optionKey = ExtraStore.Key<WeatherForecastOption>()

/** The forecast sheet's content for [state]; choices go to [sheet]. */
@Composable
private fun WeatherForecastContent(state: WeatherForecastState, sheet: WeatherForecastBottomSheet) {
    // A date that fails to parse gives null, so no day matches: no day is bold and no alert button
    // shows.
    val chosen = runCatching { ZonedDateTime.parse(state.date).withZoneSameInstant(ZoneOffset.UTC).toLocalDate() }.getOrNull()
    // Days are matched by their UTC calendar date. A day starting at 00:00 at +02:00 is 22:00 UTC,
    // so it counts as the previous date. The result is -1 when no day matches.
    val dayIndex = state.days.indexOfFirst { it.date.withZoneSameInstant(ZoneOffset.UTC).toLocalDate() == chosen }
    Column(Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
        Text(stringResource(R.string.weather_forecast_title), Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.h6)
        Row(Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // ComposeContent kind 3: the sport rows; kind 2: the option rows.
            Dropdown(DropdownItemWithIcon(stringResource(state.sport.stringRes), state.sport.resId), WeatherForecastSport.entries) {
                DropdownItemWithIcon(stringResource(it.stringRes), it.resId) to { sheet.onSportSelected(it) }
            }
            // Only the options last stored by onOptionSelected are offered here.
            Dropdown(DropdownItemWithIcon(stringResource(state.selectedOption.stringRes), state.selectedOption.resId), state.filteredOptions) {
                DropdownItemWithIcon(stringResource(it.stringRes), it.resId) to { sheet.onOptionSelected(it) }
            }
        }
        LazyRow {
            itemsIndexed(state.days) { index, day ->
                val weight = if (index == dayIndex) FontWeight.Bold else FontWeight.Normal
                // Tapping a day stores its time as the new date, which moves the bold marker and
                // the alert button to that day.
                Column(Modifier.clickable { sheet.onDateSelected(day.date) }.padding(8.dp)) {
                    Text(day.date.formatUtc("EEE dd"), fontWeight = weight)
                    Text(stringResource(R.string.weather_forecast_temperatures, day.formatTemperatureMax(), day.formatTemperatureMin()), fontWeight = weight)
                    // A missing index, or a value of -1, means no rating line is shown for that
                    // day.
                    state.indexes.getOrNull(index)?.takeIf { it != -1 }?.let {
                        Text(stringResource(R.string.explore_weather_index, stringResource(state.sport.stringRes), it))
                    }
                }
            }
        }
        // The chart is left out when there are no days.
        if (state.days.isNotEmpty()) ForecastChart(state)
        // getOrNull(-1) is null, so without a matched day there is no alert button.
        state.days.getOrNull(dayIndex)?.let { day ->
            Button(onClick = { sheet.openAlertDetail(day.date) }, Modifier.padding(horizontal = 16.dp), content = MoreDetailsButtonContent)
        }
    }
}

/** A button showing [current] that opens a menu of [entries], each a row and what choosing it does. */
@Composable
private fun <T> Dropdown(current: DropdownItemWithIcon, entries: List<T>, row: @Composable (T) -> Pair<DropdownItemWithIcon, () -> Unit>) {
    // The menu's open state survives recomposition but not the composable leaving the composition.
    var expanded by remember { mutableStateOf(false) }
    TextButton(onClick = { expanded = true }) { androidx.camera.core.c_2.d(this, current) }
    DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
        entries.forEach { entry ->
            val (item, choose) = row(entry)
            // The menu closes before the choice runs.
            DropdownMenuItem(onClick = { expanded = false; choose() }) { androidx.camera.core.c_2.d(this, item) }
        }
    }
}

/** The days' value of the chosen option, labelled by OptionValueFormatter in the chosen units. */
@Composable
private fun ForecastChart(state: WeatherForecastState) {
    // A single producer for the composable's lifetime; the effect below pushes each new data set
    // into it.
    val modelProducer = remember { CartesianChartModelProducer() }
    // Reruns only when the days or the chosen option change, replacing the series and the extras
    // in one transaction.
    LaunchedEffect(state.days, state.selectedOption) {
        modelProducer.runTransaction {
            lineSeries {
                // Each day contributes one y value, in the order of the days, taken from the field
                // that matches the chosen option.
                series(state.days.map {
                    when (state.selectedOption) {
                        WeatherForecastOption.TEMPERATURE -> it.temperatureMax
                        WeatherForecastOption.WIND_SPEED -> it.windSpeedAvg
                        WeatherForecastOption.HUMIDITY -> it.humidity
                    }
                })
            }
            // The option is stored beside the series so that the axis formatter labels values for
            // that option.
            extras { it[optionKey] = state.selectedOption }
        }
    }
    // Remembered once, so the temperature unit is read only when the chart first enters the
    // composition; a later change shows only after the chart is composed anew.
    val formatter = remember { OptionValueFormatter(optionKey, AppPreferences.temperatureUnit(), 1) }
    // The line chart's vertical axis uses the formatter, and its height is fixed at 180 dp within
    // 16 dp padding.
    CartesianChartHost(
        chart = rememberCartesianChart(
            rememberLineCartesianLayer(),
            startAxis = VerticalAxis.rememberStart(valueFormatter = formatter),
            bottomAxis = HorizontalAxis.rememberBottom(),
        ),
        modelProducer = modelProducer,
        modifier = Modifier.fillMaxWidth().height(180.dp).padding(16.dp),
    )
}
