package app.participant

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.race.detail.ElevationSection
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

/**
 * The participant sheet's race content once the race has begun: while the participant races, the
 * elevation, gain and grade of the course at its position (the sheet's ElevationState, worked out
 * by updateElevationChart), once they are known.
 */
@Composable
fun ParticipantRaceContent(fragment: ParticipantDetailBottomSheetFragment, raceState: RaceState) {
    val gain by fragment.sharedViewModel.elevationGain.collectAsState()
    val current = gain
    if (raceState == RaceState.DURING && current != null) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            ElevationSection(stringResource(R.string.elevation), "${current.elevation} m")
            ElevationSection(stringResource(R.string.gain), "${current.gain} m")
            ElevationSection(stringResource(R.string.grade), "${current.grade} %")
        }
    }
}
