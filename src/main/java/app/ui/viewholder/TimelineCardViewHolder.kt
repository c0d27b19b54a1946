/*
 * Holds a timeline card row whose primary view is a DonutProgress ring. In init the listener is
 * handed on and the ring's finished stroke is coloured with Clock.accentColor.
 * pollParticipantProgressAlt writes progress into the same ring.
 */
package app.ui.viewholder

import adapter.Recyclable
import android.widget.ImageView
import androidx.camera.core.c_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.L_2
import app.timeline2.TimelineItemListener
import com.github.lzyzsd.circleprogress.DonutProgress
import databinding.ItemParticipantStatsBinding
import imageloading.ViewRequests
import kotlinx.coroutines.Job
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import app.viewbinding.BaseViewHolder
import app.session.Clock

class TimelineCardViewHolder(
    val binding: ItemParticipantStatsBinding,
    fragment: TimelineFragment,
    listener: TimelineItemListener,
) : BaseViewHolder(binding.root as ConstraintLayout), Recyclable {

    /**
     * Starts null; nothing in this class starts or cancels it.
     */
    var job: Job? = null

    /**
     * Keeps the owning fragment as this row's lifecycle owner.
     */
    val lifecycleOwner: L_2 = fragment

    init {
        c_2.L(this, listener)
        (binding.primary as DonutProgress).finishedStrokeColor = Clock.accentColor()
    }

    override fun unbind() {
        val image = binding.image as ImageView
        // Disposes the pending image request before blanking the view, so a late load cannot
        // repopulate it.
        ViewRequests.requestManager(image).dispose()
        (binding.image as ImageView).setImageDrawable(null)
    }
}
