/*
 * Prepares a progress-image row. Construction passes the holder and listener to c_2.L and sets the
 * circular bar's finished stroke to the accent color. clearImage disposes the Coil request on the
 * image and removes its drawable, so reuse starts blank.
 */
package app.ui.viewholder

import androidx.camera.core.c_2
import androidx.recyclerview.widget.RecyclerView
import coil.util.CoilUtils
import app.databinding.ItemProgressImageBinding
import app.adapter.RecyclableViewHolder as Recyclable
import app.timeline2.TimelineListener
import app.session.Clock

class ProgressImageViewHolder(
    private val binding: ItemProgressImageBinding,
    feature: TimelineListener,
) : RecyclerView.ViewHolder(binding.root), Recyclable {
    init {
        c_2.L(
            this,
            feature
        )

        binding.circularProgressBar.finishedStrokeColor = Clock.accentColor()
    }

    override fun clearImage() {
        CoilUtils.dispose(binding.image)
        binding.image.setImageDrawable(null)
    }
}
