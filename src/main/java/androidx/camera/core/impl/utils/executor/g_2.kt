package androidx.camera.core.impl.utils.executor

import android.content.Context
import android.view.View
import androidx.camera.core.c_2
import app.event.display.RaceHighlight
import com.google.android.gms.maps.model.LatLng
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.CancellationException
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.global.Feature
import nu.veldezo.shared.data.model.NetworkError
import nu.veldezo.shared.data.network.Resource
import nu.veldezo.shared.data.network.Status
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

/** The app's helpers for running network and database calls. */
object g_2 {
    /**
     * Runs [block] and wraps its value in a SUCCESS [Resource]. A failure becomes an ERROR one: an
     * HTTP error keeps its status code and the per-field messages of its body, any other failure
     * (no connection, bad data) has no code. Cancellation is passed on.
     */
    @JvmStatic
    suspend fun <T> i(block: suspend () -> T): Resource<T> =
        try {
            Resource.success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            Timber.w(e, "Request failed with HTTP %d", e.code())
            Resource.error(NetworkError(e.code(), R.string.network_error_generic, fieldErrors(e)))
        } catch (e: Exception) {
            Timber.w(e, "Request failed")
            Resource.error(NetworkError(null, R.string.network_error_generic))
        }

    /** The data of a SUCCESS [result], or null for an ERROR one (whose error is logged). */
    @JvmStatic
    fun <T> t(result: Resource<T>): T? =
        when (result.status) {
            Status.SUCCESS -> result.data
            Status.ERROR -> {
                Timber.d("Call ended with an error: %s", result.error)
                null
            }
        }

    /**
     * Shows [view] and hands it to [setUp] (which sets its click listener and looks) when every one
     * of [features] is on. Otherwise the view is hidden when [hideIfDisabled] is set, else it stays
     * shown and is still set up, so [setUp] can adapt it to the missing feature.
     */
    @JvmStatic
    fun <V : View> j(view: V, features: Array<Feature>, hideIfDisabled: Boolean, setUp: (V) -> Unit) {
        val enabled = features.all { it.isEnabled() }
        if (enabled || !hideIfDisabled) {
            view.isVisible = true
            setUp(view)
        } else {
            view.isVisible = false
        }
    }

    /**
     * The highlights of [race] for its map: its shown timing points (with their distance along the
     * course as subtitle) and the [pois] along it, in course order (by distance from the start; one
     * without a distance counts as at the start). A timing point placed at 0,0 has no coordinate.
     */
    @JvmStatic
    fun k(context: Context, race: Race, pois: List<Poi>): List<RaceHighlight> {
        val loops = race.timingPoints().map { loop ->
            val coordinate = if (loop.latitude == 0.0 && loop.longitude == 0.0) null else LatLng(loop.latitude, loop.longitude)
            val subtitle = loop.distance?.let { c_2.u(it, context) }.orEmpty()
            RaceHighlight(loop.name, subtitle, coordinate, loop.distance ?: 0.0)
        }
        val points = pois.map { poi -> RaceHighlight(poi.name, poi.subtitle, poi.latLng, poi.distance ?: 0.0) }
        return (loops + points).sortedBy { it.distanceFromStart }
    }

    /** The "errors" object of an HTTP error body: field name to its messages; null when absent. */
    private fun fieldErrors(e: HttpException): Map<String, List<String>>? {
        val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull() ?: return null
        val errors = runCatching { JSONObject(body).optJSONObject("errors") }.getOrNull() ?: return null
        return errors.keys().asSequence().associateWith { key ->
            val value = errors.get(key)
            if (value is org.json.JSONArray) {
                (0 until value.length()).map { value.get(it).toString() }
            } else {
                listOf(value.toString())
            }
        }
    }

    /**
     * A weather alert's card: its title, severity, description and the time it is valid in; a tap
     * calls [onClick].
     */
    @JvmStatic
    @Composable
    fun e(title: String, severity: String, description: String, validFrom: String, validUntil: String, onClick: () -> Unit) {
        Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).clickable(onClick = onClick)) {
            Column(Modifier.padding(16.dp)) {
                Text(title, style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.Bold)
                Text(severity, style = MaterialTheme.typography.caption)
                Text(description, style = MaterialTheme.typography.body2)
                Text(stringResource(R.string.weather_alert_valid, validFrom, validUntil), style = MaterialTheme.typography.caption)
            }
        }
    }
}
