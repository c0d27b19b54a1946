package androidx.camera.core.impl.utils.executor

import android.content.Context
import android.view.View
import app.event.display.RaceHighlight
import com.google.android.gms.maps.model.LatLng
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoopType
import androidx.core.view.isVisible
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.CancellationException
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
    /**
     * The highlights of [race]'s course for its map: its start and finish, its shown timing loops
     * and the points of interest [pois], ordered by their distance from the start.
     */
    @JvmStatic
    fun k(context: Context, race: Race, pois: List<Poi>): List<RaceHighlight> {
        val path = race.coordinates()
        val highlights = ArrayList<RaceHighlight>()
        race.timingLoops.filter { !it.isHidden }.forEach { loop ->
            highlights += RaceHighlight(loop.name, race.name, LatLng(loop.latitude, loop.longitude), loop.distance ?: 0.0)
        }
        if (race.timingLoops.none { it.type == TimingLoopType.START }) {
            path.firstOrNull()?.let { highlights += RaceHighlight(race.name, race.description(context), it, 0.0) }
        }
        if (race.timingLoops.none { it.type == TimingLoopType.FINISH }) {
            path.lastOrNull()?.let { highlights += RaceHighlight(race.name, race.description(context), it, race.distance) }
        }
        pois.forEach { poi -> highlights += RaceHighlight(poi.name, poi.subtitle, poi.position(), poi.distance ?: 0.0) }
        return highlights.sortedBy { it.distanceFromStart }
    }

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
}
