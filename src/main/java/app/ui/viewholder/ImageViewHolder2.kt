/*
 * Holds an image row and, on clearImage, cancels any pending Coil request on the image view before
 * removing its drawable, so a reused row shows no stale picture.
 */
package app.ui.viewholder

import androidx.recyclerview.widget.RecyclerView
import coil.util.CoilUtils
import app.databinding.ItemImageBinding
import app.adapter.RecyclableViewHolder as Recyclable
import app.timeline2.TimelineListener

class ImageViewHolder2(
    private val binding: ItemImageBinding,
    private val listener: TimelineListener
) : RecyclerView.ViewHolder(binding.root), Recyclable {

    override fun clearImage() {
        CoilUtils.dispose(binding.image)
        binding.image.setImageDrawable(null)
    }
}
