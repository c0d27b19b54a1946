package app.mapping

import app.event.display.PoiUiState
import app.livedata.Quadruple
import app.tracking.ParticipantLocation
import app.tracking.ParticipantLocations
import app.tracking.RaceTrackingViewModel
import app.tracking.TrackingData
import app.util.common.AppUtils
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Race

/**
 * The race map view model's map steps, by kind:
 * 24 the race's routes; 16 its visible timing loops as points of interest; 17 the race's points of
 * interest with those; 18 the POI state (a Triple of whether all are shown, the points and the
 * selected one); 19 the selected marker's participant; 21 the race's path, loops and live passings
 * as TrackingData; 23 the followed participant's id unless participants are hidden; [PROFILE] the
 * own participant when it takes part in the race; 4 the participants' map locations; 5 those shown
 * (a Quadruple of the locations, whether participants are shown, the map options and the ids left
 * out).
 */
class TrackingMapping(
    private val kind: Int,
    private val viewModel: RaceTrackingViewModel? = null,
) : (Any?) -> Any? {

    constructor(viewModel: RaceTrackingViewModel) : this(PROFILE, viewModel)

    constructor(viewModel: RaceTrackingViewModel, kind: Int) : this(kind, viewModel)

    override fun invoke(value: Any?): Any? = when (kind) {
        24 -> (value as Race?)?.routes().orEmpty()
        16 -> (value as Race?)?.timingLoops.orEmpty()
            .filter { !it.isHidden }
            .map { Poi(id = -it.id, name = it.name, latitude = it.latitude, longitude = it.longitude, distance = it.distance) }
        17 -> {
            val (pois, loops) = value as Pair<*, *>
            (pois as? List<*>).orEmpty().filterIsInstance<Poi>() + (loops as? List<*>).orEmpty().filterIsInstance<Poi>()
        }
        18 -> {
            val (visible, pois, selected) = value as Triple<*, *, *>
            PoiUiState(visible != false, (pois as? List<*>).orEmpty().filterIsInstance<Poi>(), selected as Poi?)
        }
        19 -> value as? Participant
        21 -> {
            val (race, passings) = value as Pair<*, *>
            race as Race?
            TrackingData(
                race?.coordinates().orEmpty(),
                race?.timingLoops.orEmpty(),
                (passings as? List<*>).orEmpty().filterIsInstance<LivePassing>(),
            )
        }
        23 -> {
            val (trackedId, _, show) = value as Triple<*, *, *>
            if (show == false) null else trackedId as Long?
        }
        PROFILE -> {
            val (profile, race) = value as Pair<*, *>
            val participant = (profile as Profile?)?.participant
            val raceId = (race as Race?)?.id
            participant?.takeIf { raceId != null && (it.raceId == raceId || it.race?.id == raceId) }
        }
        4 -> {
            val (participants, data) = value as Pair<*, *>
            ParticipantLocations.locate(
                (participants as? List<*>).orEmpty().filterIsInstance<Participant>(),
                data as TrackingData?,
                AppUtils.currentUtcDateTime(),
            )
        }
        5 -> {
            // The map options only make the list come again; they leave it as it is.
            val (locations, show, _, excluded) = value as Quadruple<*, *, *, *>
            val left = (excluded as? List<*>).orEmpty()
            if (show == false) {
                emptyList()
            } else {
                (locations as? List<*>).orEmpty().filterIsInstance<ParticipantLocation>()
                    .filter { it.participant.id !in left }
            }
        }
        else -> value
    }

    companion object {
        const val PROFILE = -1
    }
}
