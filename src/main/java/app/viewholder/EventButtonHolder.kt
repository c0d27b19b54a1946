/*
 * View holder for an event button row. On creation it hands itself and the click listener to c_2.L
 * and routes button clicks through a SwitchClickListener; when it is recycled, it disposes of the
 * image request on its image view and clears the drawable.
 */
package app.viewholder

import app.viewbinding.BaseViewHolder
import androidx.camera.core.c_2
import app.tracking.SwitchClickListener
import clicks.EventClickListener
import databinding.EventButtonBinding
import images.ImageRequests
import recycling.Recyclable

class EventButtonHolder(val binding: EventButtonBinding, listener: EventClickListener) : BaseViewHolder(binding.root), Recyclable {

    init {
        c_2.L(this, listener)
        binding.eventButton.setOnClickListener(SwitchClickListener(12, listener, this))
    }

    override fun recycle() {
        binding.image.let {
            // The pending request is disposed before the drawable is cleared, so the reused row
            // starts with no image.
            ImageRequests.requestManager(it).dispose()
            it.setImageDrawable(null)
        }
    }
}
