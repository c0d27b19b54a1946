/*
 * Gathers a participant's display values and passes them to ParticipantCard. Pace, distance text
 * and pace label come from paceRef's current element, which ParticipantRefreshLoop replaces each
 * second. The blink flag comes from blinkState, which StatusBlinkLoop toggles. Reading
 * blinkState.value during composition makes the card recompose when it flips. paceRef is a plain
 * reference, not snapshot state, so a new pace shows up only when something else triggers a
 * recomposition. Clicks go to the holder's onItemClick with this participant.
 */
package app.participants

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.event.display.FeaturedCategory
import app.event.display.PaceInfo
import app.event.display.RaceCategory
import app.event.display.TrackingActive
import cards.ParticipantCard
import kotlin.jvm.internal.Ref
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.data.model.RaceState
import theme.Accent

class ParticipantCardContent(
    val participant: Participant,
    val paceRef: Ref.ObjectRef<PaceInfo>,
    val context: Context,
    val raceCategory: RaceCategory,
    val holder: RaceItemViewHolder,
    val startTime: Long,
    val blinkState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        val name = participant.fullName()
        val participantState = participant.state
        val position = participant.position()
        val image = participant.profile?.avatarUrl
        // Before the race the status is empty, and after it DNF or disqualified participants also
        // get an empty status. A finished participant keeps statusText() after the race.
        val status = when (participantState.raceState) {
            RaceState.BEFORE -> ""
            RaceState.DURING ->
                participant.statusText()

            RaceState.AFTER -> {
                if (participantState == ParticipantState.DID_NOT_FINISH || participantState == ParticipantState.DISQUALIFIED)
                    ""
                else
                    participant.statusText()
            }
        }
        val blink = blinkState.value
        val pace = paceRef.element.pace()
        val accentText = Color(Accent.base())
        val distance = participant.trackingStatus()
        val distanceText = paceRef.element.distanceText(context, null)
        val paceLabel = paceRef.element.paceLabel(context)
        val categoryLabel = raceCategory.labelRes
        // Only FeaturedCategory gets the highlight accent for the pace. Every other category uses
        // the base accent, the same colour as accentText.
        val paceAccent = when (raceCategory) {
            FeaturedCategory -> Color(Accent.highlight())
            else -> Color(Accent.base())
        }
        val raceState = participantState.raceState
        val bib = participant.bib.orEmpty()
        // Compares the same trackingStatus() value that distance holds, so primaryMetric is true
        // only while tracking is active.
        val primaryMetric = participant.trackingStatus() == TrackingActive

        // The arguments are positional and must follow ParticipantCard's parameter order. Swapping
        // two values of the same type, such as accentText and paceAccent, would still compile but
        // show the wrong colours.
        ParticipantCard(
            { holder.onItemClick(participant) },
            position,
            name,
            bib,
            image,
            status,
            blink,
            pace,
            accentText,
            distance,
            distanceText,
            paceLabel,
            categoryLabel,
            paceAccent,
            startTime,
            participant,
            raceState,
            primaryMetric,
        )
    }
}
