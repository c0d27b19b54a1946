/*
 * Defines a singleton DynamicOverlayData, titled with the general_juichmoment string, that builds
 * an overlay view for one participant and picks where a tap navigates. The view shows the
 * participant's name and a combined time and distance line. Navigation depends only on whether the
 * participant has a profile.
 */
package app.event.display

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import events.tracx.jungfraumarathon.R
import events.tracx.jungfraumarathon.databinding.OverlaySelfieJuichmomentBinding

import androidx.navigation.ActionOnlyNavDirections as ActionDirections
import androidx.navigation.NavDirections

import nu.veldezo.event_core.data.model.DynamicOverlayData
import nu.veldezo.event_core.data.model.Participant

object JuichmomentOverlay : DynamicOverlayData(
    R.string.general_juichmoment,
) {

    override fun getOverlayView(context: Context, participant: Participant): View {
        // Inflated with no parent, so the view comes back detached and gets no layout params from
        // a root until the caller adds it.
        val view =
            LayoutInflater.from(context).inflate(R.layout.overlay_selfie_juichmoment, null, false)

        val binding = OverlaySelfieJuichmomentBinding.bind(view)

        with(binding) {
            text.text = participant.name
            time.text =
                "${participant.formatTime()} - ${participant.formatDistance(context, 1)}"
        }

        return view
    }

    override fun getNavDirections(participant: Participant): NavDirections {
        // Without a profile the user is sent to create one first
        return if (participant.hasProfile) {
            ActionDirections(R.id.action_global_selfie)
        } else {
            ActionDirections(R.id.action_global_selfieCreateProfileBottomSheetFragment)
        }
    }
}
