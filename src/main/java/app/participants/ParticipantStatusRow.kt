/*
 * Shows a status row for a participant. When live timing is on, the race is running and there is
 * tracking, the row shows a pulsing tracking indicator with status text. Otherwise it shows only
 * the distance text. The text colour comes from the TrackingStatus colour resource, which is
 * swapped for a GPS outdated or disabled colour when an active signal ages. When live timing is
 * off or the participant has no tracking, a 12% alpha theme colour is used instead.
 */
package app.participants

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.event.display.TrackingActive
import app.event.display.TrackingNone
import app.event.display.TrackingPaused
import app.util.common.AppUtils
import androidx.compose.ui.res.colorResource
import com.google.android.gms.internal.measurement.s1_2
import events.tracx.jungfraumarathon.R
import indicators.PulsingIndicator
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RaceState
import app.status.TrackingStatus

class ParticipantStatusRow(
    val participant: Participant,
    val statusColor: TrackingStatus,
    val liveSignalAgeSeconds: Long,
    val liveRaceState: RaceState,
    val outdatedGpsDistance: Boolean,
    val statusText: String,
    val distanceText: String,
) {
    @Composable
    operator fun invoke(liveTimingActive: Boolean) {
        // iconRes is a var because only an active, ageing signal overrides it. Every other status
        // keeps its own colour resource.
        var iconRes = statusColor.colorRes
        // This condition reads participant.trackingStatus(), while the branch below checks
        // statusColor, so the two can differ.
        val textColor = if (liveTimingActive && participant.trackingStatus() != TrackingNone) {
            // An ageing GPS signal is shown as outdated, an old one as disabled
            if (statusColor == TrackingActive) {
                // Signal ages map as follows: 10 s keeps the status colour, 30 s gives
                // gps_outdated, and 60 s or more gives gps_disabled.
                if (liveSignalAgeSeconds > 15L) {
                    iconRes = if (liveSignalAgeSeconds < 60L) R.color.gps_outdated else R.color.gps_disabled
                }
            }
            colorResource(iconRes)
        } else {
            MaterialTheme.colors.c().copy(alpha = 0.12f)
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // All three conditions must hold for the live branch. Both active and paused statuses
            // pass the tracking check.
            if (liveTimingActive && liveRaceState == RaceState.DURING && statusColor != TrackingNone) {
                PulsingIndicator(color = textColor, enabled = !outdatedGpsDistance) {
                    TrackingStatusIcon(textColor, statusColor)
                }

                // A paused participant gets the paused string, formatted with the pausedAt time or
                // an empty argument when pausedAt is null. Other statuses show statusText
                // unchanged.
                val primaryText = when (statusColor) {
                    is TrackingPaused -> {
                        val elapsedTime = participant.pausedAt
                        s1_2.S(
                            R.string.general_participant_status_paused,
                            arrayOf<Any>(if (elapsedTime != null) AppUtils.formatTime(elapsedTime) else ""),
                            currentComposer,
                        )
                    }

                    else -> statusText
                }

                Text(
                    text = primaryText,
                    color = textColor,
                    style = MaterialTheme.typography.subtitle1,
                )
            } else {
                // Outside the live branch the distance text keeps the default style colour, not
                // textColor.
                Text(
                    text = distanceText,
                    style = MaterialTheme.typography.subtitle1,
                )
            }
        }
    }
}
