/*
 * Holds a timeline image row and defines no bind method. The listener is handed on at
 * construction. unbind disposes the image view's pending request and clears its drawable, so a
 * recycled row starts empty.
 */
package app.ui.viewholder

import adapter.Recyclable
import android.widget.ImageView
import androidx.camera.core.c_2
import app.timeline2.TimelineImageListener
import databinding.ItemHeaderCounterBinding
import imageloading.ViewRequests
import app.viewbinding.BaseViewHolder

class ImageViewHolder(
    val binding: ItemHeaderCounterBinding,
    listener: TimelineImageListener
) :
    BaseViewHolder(binding.root), Recyclable {

    init {
        c_2.L(this, listener)
    }

    override fun unbind() {
        val image = binding.image as ImageView
        ViewRequests.requestManager(image).dispose()
        (binding.image as ImageView).setImageDrawable(null)
    }
}
