/*
 * Handles clicks on timetable fragment views, with the behaviour fixed by type. Type 0 tracks a
 * share event and builds a ProfileShareRequest for the shown race. Type 1 tracks a show-map event
 * and passes a race-map direction along with the navigation controller. Any other type navigates
 * up.
 */
package app.race.detail

import app.analytics.AnalyticsParams
import android.view.View
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.d_2
import com.google.android.gms.measurement.internal.C1_2
import app.session.Clock as EventConfig
import app.event.display.ProfileShareRequest
import navigation.RaceMapDirections
import nu.veldezo.event_core.feature.timetable.TimetableFragment

/**
 * Click handlers of [TimetableFragment], selected by [type].
 */
class TimetableClickListener(val fragment: TimetableFragment, val type: Int) : View.OnClickListener {
	override fun onClick(view: View?) {
		when (type) {
			0 -> {
				val viewModel = fragment.timetableViewModel
				// The race shown (the screen's race, or the one chosen since).
				val raceId = viewModel.refreshTrigger.value!!
				// The tracked event carries the event name and the race id, the same pair the
				// show-map branch uses.
				viewModel.dataSource.tracker.track(
					C1_2("timetable_click_share", AnalyticsParams(EventConfig.eventName(), raceId))
				)
				val shareReq = ProfileShareRequest("timetable", "race_id", raceId, EventConfig.eventId())
				val activity = fragment.requireActivity()
				androidx.camera.core.c_2.P(activity, shareReq)
			}
			1 -> {
				val viewModel = fragment.timetableViewModel
				// As in the share branch, a null refreshTrigger value throws a
				// NullPointerException before anything is tracked.
				val raceId = viewModel.refreshTrigger.value!!
				viewModel.dataSource.tracker.track(
					C1_2("timetable_click_show_map", AnalyticsParams(EventConfig.eventName(), raceId))
				)
				d_2.q(fragment.findNavController(), RaceMapDirections.toRaceMap(raceId = raceId))
			}
			else -> {
				// Every type other than 0 and 1 falls through to going up the navigation stack.
				fragment.findNavController().navigateUp()
			}
		}
	}
}
