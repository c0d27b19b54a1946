package app.chart

import android.content.Context
import app.dialog.ParticipantShareLoader
import com.google.android.gms.maps.GoogleMap
import nu.veldezo.event_core.data.model.Participant

/**
 * Readies [map] for a newly loaded race: what an earlier race left on it is cleared and the map
 * shows no toolbar of its own. The markers of the race's [participants] are placed by the replay as
 * it runs, whether the race is live or shown as it stands ([raceIsStatic]) and whatever the replay
 * feature ([replayFeature]).
 */
@Suppress("UNUSED_PARAMETER")
fun ParticipantShareLoader.render(
    context: Context,
    map: GoogleMap,
    participants: List<Participant>,
    raceIsStatic: Boolean,
    replayFeature: Boolean = false,
) {
    map.clear()
    map.uiSettings.isMapToolbarEnabled = false
}
