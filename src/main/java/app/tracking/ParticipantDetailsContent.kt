/*
 * Gathers display values from one Participant, the statsRef holder and the timerText and
 * favouriteState holders, and passes them with a remembered click action to d_2.b. Each run
 * rereads statsRef.element and the two holder values, so it shows whatever was last written to
 * them. The body is skipped, with N() called instead, only when the low two bits of changed are 2
 * and the composer's x() returns true.
 */
package app.tracking

import android.content.Context
import app.event.display.HighlightedTimeline
import app.event.display.ParticipantStats
import app.event.display.TrackingNone
import app.event.display.TimelineStyle
import app.theme.TrackingColors
import events.tracx.jungfraumarathon.R
import kotlin.jvm.internal.Ref
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantProfile
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.global.Feature

class ParticipantDetailsContent(
    val participant: Participant,
    val isCompact: Boolean,
    val statsRef: Ref.ObjectRef<ParticipantStats>,
    val context: Context,
    val targetDuration: Double,
    val timeline: TimelineStyle,
    val onParticipantClick: (Participant) -> Unit,
    val startTime: Long,
    val timerText: K0.X_2<String>,
    val favouriteState: K0.X_2<Boolean>
) : Function2<K0.k_2, Int, Unit> {

    override fun invoke(
        composer: K0.k_2,
        changed: Int
    ) {
        // Example: changed 6 gives 6 and 3 = 2, so skipping depends on x(); changed 5 gives 1 and
        // the body always runs.
        if ((changed and 3) != 2 || !(composer as K0.o_2).x()) {
            val shortName = participant.shortName()
            val displayName = participant.displayName()
            val isCompactValue = isCompact
            var modelId: String? = null
            // Only compact mode passes targetDuration, through formatTimeAt; both branches pass
            // null as the second argument.
            val diffText = if (isCompactValue) {
                statsRef.element.formatTimeAt(context, null, targetDuration)
            } else {
                statsRef.element.formatTime(context, null)
            }
            val detailText = participant.detailText()
            val profileModel: ParticipantProfile? = participant.profile
            if (profileModel != null) {
                modelId = profileModel.avatarUrl
            }
            val timerValue = timerText.value
            val favouriteValue = favouriteState.value
            val statsText = statsRef.element.progress()
            val defaultColor = d1.J_2.b(TrackingColors.defaultColor())
            val rankingsEnabled = Feature.RANKINGS.isEnabled()
            val trackingStatus = participant.trackingStatus()
            val stats = statsRef.element
            // Finish time label depends on the participant's state
            val finishText = when (stats.participant.state) {
                // The label follows the state of the participant inside the stats snapshot, not
                // the participant field. As an enum when with no else, it must list every
                // ParticipantState, so a new constant fails compilation here. Example: RESUMED
                // gives the expected-finish string, FINISHED the finish string, DID_NOT_START an
                // empty one.
                ParticipantState.BEFORE,
                ParticipantState.PAUSED,
                ParticipantState.DID_NOT_FINISH,
                ParticipantState.DISQUALIFIED,
                ParticipantState.DID_NOT_START -> ""
                ParticipantState.DURING,
                ParticipantState.RESUMED ->
                    context.getString(R.string.tracking_participant_expected_finish_time, stats.finishTime())
                ParticipantState.AFTER,
                ParticipantState.FINISHED ->
                    context.getString(R.string.tracking_participant_finish_time, stats.finishTime())
            }
            val subtitleText = statsRef.element.summary(context)
            val selectedTimeline = timeline
            val timelineIndex = selectedTimeline.index
            // Only the HighlightedTimeline object gets highlightColor; every other timeline gets
            // the same value as defaultColor above.
            val displayMode = if (selectedTimeline == HighlightedTimeline) {
                d1.J_2.b(TrackingColors.highlightColor())
            } else {
                d1.J_2.b(TrackingColors.defaultColor())
            }
            val eventState: RaceState = participant.state.raceState
            val isDuringState = participant.trackingStatus() == TrackingNone
            val currentComposer = composer as K0.o_2
            currentComposer.T(-1633490746)
            val onClick = onParticipantClick
            // Uses or, not ||, so g(onClick) and i(participant) are both always evaluated.
            val invalid = currentComposer.g(onClick) or currentComposer.i(participant)
            var remembered = currentComposer.H()
            // A new ParticipantAction goes to e0 only when a check reports true or H() returns the
            // K0.j_2.a sentinel; otherwise the earlier instance is reused, so the action changes
            // only with onClick or participant.
            if (invalid || remembered == K0.j_2.a) {
                remembered = ParticipantAction(4, onClick, participant)
                currentComposer.e0(remembered)
            }
            val action = remembered as Function0<*>
            currentComposer.p(false)

            // Arguments are positional, with the action first and the composer and 0 last; keep
            // this order in step with the callee's parameters.
            com.google.common.reflect.d_2.b(
                action,
                displayName,
                shortName,
                diffText,
                detailText,
                modelId,
                timerValue,
                favouriteValue,
                statsText,
                defaultColor,
                rankingsEnabled,
                trackingStatus,
                finishText,
                subtitleText,
                timelineIndex,
                displayMode,
                startTime,
                eventState,
                participant,
                isDuringState,
                currentComposer,
                0
            )
        } else {
            (composer as K0.o_2).N()
        }
    }
}
