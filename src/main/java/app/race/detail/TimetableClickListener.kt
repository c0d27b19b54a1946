package app.race.detail

import app.analytics.AnalyticsParams
import android.view.View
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
	/**
	 * Types 0 and 1 record an analytics event before acting. Any other type only navigates up.
	 */
	override fun onClick(view: View?) {
		when (type) {
			0 -> {
				val viewModel = fragment.viewModel
				val raceId = fragment.args.raceId
				viewModel.analytics.tracker.track(
					C1_2("timetable_click_share", AnalyticsParams(viewModel.eventName.value, raceId))
				)
				// The share request carries the race id under the key race_id, together with the
				// configured event id.
				val shareReq = ProfileShareRequest("timetable", "race_id", fragment.args.raceId, EventConfig.eventId())
				val activity = fragment.requireActivity()
				androidx.camera.core.c_2.P(activity, shareReq)
			}
			1 -> {
				val viewModel = fragment.viewModel
				val raceId = fragment.args.raceId
				viewModel.analytics.tracker.track(
					C1_2("timetable_click_show_map", AnalyticsParams(viewModel.eventName.value, raceId))
				)
				d_2.q(fragment.navController, RaceMapDirections.toRaceMap(raceId = fragment.args.raceId))
			}
			else -> {
				fragment.navController.navigateUp()
			}
		}
	}
}
