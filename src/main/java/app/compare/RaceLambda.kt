/*
 * Maps one input to one derived value, and kind picks which of many small conversions runs, so
 * each instance acts as a single-argument function. Most kinds unpack a Race, Pair, Triple or
 * state object. They turn null parts into empty lists, false, -1L or null before building a map,
 * overlay or tracking value. Several kinds only cast their argument and return Unit, so a wrong
 * argument type still throws ClassCastException. The secondary constructor always creates kind 22.
 */
package app.compare

import androidx.compose.material.ModalBottomSheetValue
import com.google.android.gms.internal.measurement.s1_2
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.patrykandpatrick.vico.core.common.data.ExtraStore
import nu.veldezo.event_core.databinding.FragmentRaceReplayBinding
import io.github.jan.supabase.auth.AuthConfig
import items.RowItem
import kotlinx.serialization.json.JsonBuilder
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.PoiCache
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.data.model.ReplayPassing
import nu.veldezo.event_core.global.Feature
import nu.veldezo.shared.data.model.NetworkError
import overlay.OverlayState
import overlay.WeatherState
import overlay.WeatherUnavailable
import tracking.LoadState
import models.Loaded
import tracking.MapContent
import tracking.OverviewMode
import tracking.TrackedParticipant
import tracking.TrackingMode
import app.tracking.TrackingViewModel

public class RaceLambda<R>(val kind: Int) : Function1<Any?, R> {
    constructor(vm: TrackingViewModel) : this(22)

    /**
     * The cast to R is unchecked, so a caller that picks the wrong R gets its ClassCastException
     * where it uses the value, not here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): R = result(p1) as R

    private fun result(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // RowLambda passes this kind as the key selector for its sorted compare rows.
                val p0 = p1 as RowItem
                return p0.entry.id
            }
            1 -> {
                val p0 = p1 as FragmentRaceReplayBinding
                p0.participantRecycler.setAdapter(null)
                return Unit
            }
            2 -> {
                val p0 = p1 as ExtraStore
                return 0.2
            }
            3 -> {
                val p0 = p1 as ExtraStore
                return 0
            }
            4 -> {
                val p0 = p1 as Marker
                return Unit
            }
            5 -> {
                val p0 = p1 as ExtraStore
                return 7
            }
            6 -> {
                val p0 = p1 as Boolean?
                return Unit
            }
            7 -> {
                val p0 = p1 as Race?
                return p0?.name
            }
            8 -> {
                val p0 = p1 as Race?
                val timingLoops = p0?.timingLoops ?: emptyList()
                // A null race yields two empty lists rather than null.
                val routes = p0?.routes() ?: emptyList()
                return Pair(routes, timingLoops)
            }
            9 -> {
                val p0 = p1 as AuthConfig
                return Unit
            }
            10 -> {
                val p0 = p1 as ReplayPassing
                return Unit
            }
            // -1L stands in for "no tracked participant" here and in kind 12.
            11 -> {
                val p0 = p1 as TrackedParticipant?
                return p0?.participantId ?: -1L
            }
            12 -> {
                val p0 = p1 as TrackedParticipant?
                return p0?.raceId ?: -1L
            }
            13 -> {
                val p0 = p1 as Pair<*, *>
                val race = p0.first as Race?
                val config = p0.second as TrackingMode?
                if (config is OverviewMode && race != null) {
                    // Only the first loop is considered. If it is not the start loop, the result
                    // is null even when a later loop is the start.
                    val timingLoop = race.timingLoops?.firstOrNull()?.let { if (it.isStart) it else null }
                    if (timingLoop != null) {
                        return LatLng(timingLoop.latitude, timingLoop.longitude)
                    }
                }
                return null
            }
            14 -> {
                val p0 = p1 as LoadState
                // Any state that is not Loaded yields true.
                return if (p0 is Loaded) Z1.c_2.C(p0.data) else true
            }
            15 -> {
                val p0 = p1 as NetworkError
                return Unit
            }
            16 -> {
                val p0 = p1 as Race?
                val timingLoops = (p0?.timingLoops ?: emptyList())
                // Hidden timing loops are dropped before each remaining one is converted.
                return timingLoops
                    .filter { !it.isHidden }
                    .map { s1_2.U(it) }
            }
            17 -> {
                val p0 = p1 as Pair<*, *>
                val firstSelected = p0.first as List<*>?
                val secondSelected = p0.second as List<*>?
                return buildList<Any?> {
                    // The second list's items come first, so first [a] and second [b, c] give [b,
                    // c, a]. A null side contributes nothing.
                    addAll(secondSelected ?: emptyList())
                    addAll(firstSelected ?: emptyList())
                }
            }
            18 -> {
                val p0 = p1 as Triple<*, *, *>
                // A null live flag counts as not live, and null colours count as an empty list.
                // The selected POI stays null when absent.
                val isLive = p0.first as Boolean? ?: false
                val timingLoopColours = (p0.second as List<*>?) ?: emptyList<Any?>()
                val selectedPoi = p0.third as Poi?
                return OverlayState(isLive, timingLoopColours, selectedPoi)
            }
            // True only when the weather feature is on and the state is not WeatherUnavailable. A
            // null state passes, because null is not an instance of WeatherUnavailable.
            19 -> {
                val p0 = p1 as WeatherState?
                return (Feature.WEATHER.isEnabled() && p0 !is WeatherUnavailable)
            }
            20 -> {
                val p0 = p1 as PoiCache?

                return p0?.pois ?: emptyList<Poi>()
            }
            21 -> {
                val p0 = p1 as Pair<*, *>
                val race = p0.first as Race?
                val timingLoopColours = (p0.second as List<*>?) ?: emptyList<Any?>()
                // A null race still yields MapContent, with empty routes and loops and the given
                // colours.
                return MapContent(race?.routes() ?: emptyList(), race?.timingLoops ?: emptyList(), timingLoopColours)
            }
            22 -> {
                val p0 = p1 as Pair<*, *>
                val profile = p0.first as Profile?
                val race = p0.second as Race?
                val config = profile?.participant
                // All three must hold: the profile has a participant, a race is present, and GPS
                // tracking is enabled.
                if (config != null && race != null && Feature.GPS_TRACKING.isEnabled()) {
                    // Example: a participant with raceId 7 and a race with id 7, whose state is
                    // not AFTER and whose isTrackable is true, gives
                    // TrackedParticipant(participant id, 7). A race id of 8 or state AFTER gives
                    // null.
                    if (config.raceId == race.id && race.state != RaceState.AFTER && race.isTrackable) {
                        return TrackedParticipant(config.id, race.id)
                    }
                }

                return null
            }
            23 -> {
                val p0 = p1 as Triple<*, *, *>
                // A true mock-location flag alone makes this true. Otherwise tracking must be
                // exactly true and the weather state not WeatherUnavailable, so a null tracking
                // flag counts as false.
                val isTrackingLive = p0.first as Boolean?
                val config = p0.second as WeatherState?
                val isMockLocation = p0.third as Boolean?
                return (isTrackingLive == true && config !is WeatherUnavailable) || isMockLocation == true
            }
            24 -> {
                val p0 = p1 as Race?
                return p0?.name
            }
            25 -> {
                val p0 = p1 as ModalBottomSheetValue
                // Every sheet value other than HalfExpanded, such as Hidden or Expanded, gives
                // true.
                return p0 != ModalBottomSheetValue.HalfExpanded
            }
            26 -> {
                val p0 = p1 as Throwable
                return Unit
            }
            27 -> {
                val p0 = p1 as Marker
                return Unit
            }
            28 -> {
                val p0 = p1 as JsonBuilder
                // Lets decoding skip JSON fields that the target classes do not declare instead of
                // failing.
                p0.ignoreUnknownKeys = true
                return Unit
            }
            else -> return Unit
        }
    }
}
