package app.ui.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemImageBinding
import app.list.Recyclable
import app.timeline2.TimelineListener

class ImageViewHolder2(
    private val binding: ItemImageBinding,
    private val listener: TimelineListener
) : RecyclerView.ViewHolder(binding.root), Recyclable {

    /**
     * Both steps run on recycle so a reused holder does not show the previous row's image.
     */
    override fun recycle() {
        L3.g_2.c(binding.image).a()
        binding.image.setImageDrawable(null)
    }
}
