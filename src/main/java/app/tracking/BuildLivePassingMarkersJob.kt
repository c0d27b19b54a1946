/*
 * Builds one ParticipantPosition for each entry in the view model's loopsByParticipant map and
 * publishes the list to viewModel.bounds. For each entry it finds the next timing loop among
 * raceTimingLoops and picks a display distance. It takes a color and size from the participant's
 * selection state, passes them to q1_2.n and stores the result with the name, distance and speed.
 */
package app.tracking

import app.event.display.ParticipantPosition
import app.graphics.ColorConversions
import app.graphics.Palette
import app.session.Clock as ThemeColors
import com.google.android.gms.internal.measurement.q1_2
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.TimingLoop

class BuildLivePassingMarkersJob(
	private val viewModel2: TrackingViewModel,
	private val raceTimingLoops: List<TimingLoop>,
) {
	suspend fun run() {
		val positions = ArrayList<ParticipantPosition>()
		var viewModel = viewModel2
		var timingLoops = raceTimingLoops
		for (loop in viewModel2.loopsByParticipant.values.toList()) {
			val participant = loop.participant
			val startNumber = Participant.progress(participant, null, 3).distance
			val nextLoop = TrackingViewModel.findNextTimingLoop(timingLoops, loop)
			val hasRemainingLoops = nextLoop?.showDistance == true
			val displayDistance = (if (nextLoop != null) nextLoop.distance else 0.0)
			// Example: a next loop with showDistance true and distance 5.0 gives 5.0, while a null
			// next loop or one with showDistance false falls back to the progress distance.
			val startNumber2 = if (hasRemainingLoops) displayDistance else startNumber
			val speed = loop.speed
			val isSelected = viewModel.selectedParticipantId.value == participant.id
			// The selected participant gets a larger marker in the highlight color.
			val safeImageResponse = if (isSelected) {
				ThemeColors.selectedMarkerColor() to 16.0f
			} else {
				ColorConversions.toArgb(Palette.markerDefault) to 8.0f
			}
			val colorResProd = safeImageResponse.first
			val value = safeImageResponse.second
			val drawable = q1_2.n(participant, viewModel.context, colorResProd, value)
			val nameRaw = participant.displayName()
			positions.add(ParticipantPosition(participant.id, drawable, nameRaw, startNumber2, speed))
		}
		// Assigned once after the loop, replacing the previous list rather than adding to it.
		viewModel.bounds.value = positions
	}
}
