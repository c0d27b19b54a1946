package nu.veldezo.event_core.feature.weather.weather_alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import app.weather.WeatherAlertViewModel
import app.weather.weatherAlertItems
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import utils.ViewUtils

/**
 * The weather alerts at the current event's place, opened from the forecast of a day ("date" of
 * the arguments); a tapped alert opens its details page.
 */
@AndroidEntryPoint
class WeatherAlertDetailBottomSheet : Hilt_WeatherAlertDetailBottomSheet() {

    val viewModel: WeatherAlertViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // ScreenContentLambda case 7: the alerts state in the app's theme.
                val state by viewModel.uiStateFlow.collectAsState()
                MaterialTheme {
                    LazyColumn {
                        item {
                            Text(stringResource(R.string.weather_alerts_title), Modifier.padding(16.dp), style = MaterialTheme.typography.h6)
                        }
                        // UiCallbackDispatcher kind 9: the alert's page is shown.
                        weatherAlertItems(state.weatherAlerts) { ViewUtils.openLink(this@WeatherAlertDetailBottomSheet, it.detailsUrl) }
                    }
                }
            }
        }
}
