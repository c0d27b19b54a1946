package mappers

import app.event.display.RaceSummary
import models.Loaded
import nu.veldezo.event_core.data.model.Race

/**
 * The route map view model's map steps, by kind: 13 the race's summary, 14 whether the race is
 * tracked live, 15 whether the own tracking controls belong to it (a Pair of whether the own
 * participant runs the race and whether it is tracked live), 16 whether the controls show (a
 * Triple of the controls switch, the race's answer and the open overlay: none may be open),
 * 17 the highlights of the loaded map.
 */
class TrackingMappers(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        13 -> (value as Race?)?.let { RaceSummary(it.id, it.name, null, it.description) }
        14 -> (value as Race?)?.isTrackable == true
        15 -> {
            val (ownRace, trackable) = value as Pair<*, *>
            ownRace == true && trackable == true
        }
        16 -> {
            val (visible, forRace, overlay) = value as Triple<*, *, *>
            visible == true && forRace == true && overlay == null
        }
        17 -> (value as Loaded?)?.data?.highlights.orEmpty()
        else -> value
    }
}
