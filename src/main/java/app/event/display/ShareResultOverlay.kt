/*
 * Defines a singleton DynamicOverlayData, titled with the general_share_result string, that
 * renders a participant's result as an overlay view. The view shows a title, distance and time,
 * and a tap navigates to the share-result destination for that participant's id.
 */
package app.event.display

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import events.tracx.jungfraumarathon.R
import events.tracx.jungfraumarathon.databinding.OverlaySelfieBinding

import androidx.navigation.NavDirections

import nu.veldezo.event_core.data.model.DynamicOverlayData
import nu.veldezo.event_core.data.model.Participant

import share.ShareResultDirections

object ShareResultOverlay : DynamicOverlayData(
    R.string.general_share_result,
) {
    override fun getOverlayView(context: Context, participant: Participant): View {
        val view = LayoutInflater.from(context).inflate(R.layout.overlay_selfie, null, false)

        val binding = OverlaySelfieBinding.bind(view)

        with(binding) {
            // The race name falls back to an empty string when the participant has no race, so the
            // title still formats.
            text.text =
                context.getString(R.string.dynamic_overlay_title, participant.displayName(), participant.race?.name ?: "")
            distance.text = participant.formatDistance(context, 1)
            time.text = participant.formatTime()
        }

        return view
    }

    override fun getNavDirections(participant: Participant): NavDirections {
        return ShareResultDirections(participant.id)
    }
}
