/*
 * Holds a timeline row whose progress view is a DonutProgress ring coloured with Clock.accentColor
 * in init. pollParticipantProgress updates that ring. unbind disposes the image request and clears
 * the drawable, so a recycled row starts empty.
 */
package app.ui.viewholder

import adapter.Recyclable
import androidx.camera.core.c_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.L_2
import app.timeline2.TimelineItemListener
import com.github.lzyzsd.circleprogress.DonutProgress
import databinding.StartNumberLayoutBinding
import imageloading.ViewRequests
import kotlinx.coroutines.Job
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import app.viewbinding.BaseViewHolder
import app.session.Clock

class TimelineViewHolder(
    val binding: StartNumberLayoutBinding,
    fragment: TimelineFragment,
    listener: TimelineItemListener,
) : BaseViewHolder(binding.root as ConstraintLayout), Recyclable {

    /**
     * Starts null and is neither started nor cancelled in this class.
     */
    var job: Job? = null

    /**
     * Keeps the owning fragment as this row's lifecycle owner.
     */
    val lifecycleOwner: L_2 = fragment

    init {
        c_2.L(this, listener)
        (binding.progress as DonutProgress).finishedStrokeColor = Clock.accentColor()
    }

    override fun unbind() {
        ViewRequests.requestManager(binding.image).dispose()
        binding.image.setImageDrawable(null)
    }
}
