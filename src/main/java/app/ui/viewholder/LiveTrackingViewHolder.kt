/*
 * Prepares a header row with a live-tracking button and a circular progress bar. Construction
 * passes the holder and the first listener to c_2.L, hands the button and the LIVE_TRACKING
 * feature to g_2.j with a lambda that calls c_2.K using the second listener, and sets the bar's
 * finished stroke to the accent color. recycle empties the image view.
 */
package app.ui.viewholder

import androidx.camera.core.c_2
import androidx.camera.core.impl.utils.executor.g_2
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemHeaderCounterBinding
import app.list.Recyclable
import app.timeline2.TimelineListener
import app.session.Clock
import nu.veldezo.event_core.global.Feature

/**
 * View holder that make it easy to activate my tracking.
 */
class LiveTrackingViewHolder(
    private val binding: ItemHeaderCounterBinding,
    feature: TimelineListener,
    listener: TimelineListener,
) : RecyclerView.ViewHolder(binding.root), Recyclable {

    init {
        c_2.L(
            this,
            feature
        )

        g_2.j(
            binding.buttonLiveTracking,
            arrayOf(Feature.LIVE_TRACKING),
            true
        ) { button ->
            c_2.K(this, button, listener)
        }

        binding.circularProgressBar.finishedStrokeColor = Clock.accentColor()
    }

    override fun recycle() {
        L3.g_2.c(binding.image).a()
        binding.image.setImageDrawable(null)
    }
}
