/*
 * Binds a featured list update into a card, showing an image loaded from its URL, the title, the
 * description and a relative timestamp. The index listener is handed on in init and is not stored.
 * unbind cancels the image view's pending request and clears its drawable. bindFeatured calls
 * unbind first, so a recycled holder never shows the previous item's picture while the new one
 * loads.
 */
package app.ui.viewholder

import adapter.Recyclable
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.c_2
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.common.AppUtils
import databinding.ItemParticipantStatsBinding
import helpers.NavigationHelper
import imageloader.ImageLoaders
import imageloading.ViewRequests
import imagerequest.ImageRequestBuilder
import nu.veldezo.event_core.data.model.ListUpdate
import app.viewbinding.BaseViewHolder

/**
 * ViewHolder for [ListUpdate.Featured]
 */
class FeaturedViewHolder(
    val binding: ItemParticipantStatsBinding,
    listener: (index: Int) -> Unit
) : BaseViewHolder(binding.root as ConstraintLayout), Recyclable {

    init {
        c_2.L(this, listener)
    }

    override fun unbind() {
        val image = binding.image as ImageView
        // The request is disposed before the drawable is cleared, so a late response cannot set
        // the old image onto the blanked view.
        ViewRequests.requestManager(image).dispose()
        (binding.image as ImageView).setImageDrawable(null)
    }

    fun bindFeatured(item: ListUpdate.Featured) {
        unbind()

        val image = binding.image as ImageView
        val loader = ImageLoaders.imageLoader(image.context)
        val request = ImageRequestBuilder(image.context)
        request.data = item.imageUrl
        // The request carries only the image URL as its data, and NavigationHelper.loadImage runs
        // it into the view with the loader.
        NavigationHelper.loadImage(request, image, loader)
        (binding.primary as TextView).text = item.title
        (binding.description as TextView).text = item.description
        (binding.timestamp as TextView).text =
            AppUtils.relativeTimeLabel(
                item.date,
                (binding.root as ConstraintLayout).context
            )
    }
}
