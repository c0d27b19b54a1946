/*
 * Pager adapter for tour pages. Each page inflates pager_item_tour, looks up its image, subtitle
 * and title views by id into a PagerItemTourBinding, and fills them from the TourItem at that
 * position. `items` is a public list filled by callers, and getItemCount reads its size directly.
 */
package app.tour

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.PagerItemTourBinding
import app.viewbinding.BaseViewHolder
import app.pager.PagerAdapter
import app.views.ViewLookup
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.profile.tour.TourItem

class TourPagerAdapter : PagerAdapter() {
    val items = ArrayList<TourItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pager_item_tour, parent, false)
        // missingId is moved forward before each lookup, so when one fails the exception names
        // that view. For example, if the image is found but the subtitle is not, the message names
        // R.id.subtitle.
        var missingId = R.id.image
        val tourImageView = ViewLookup.findChild(R.id.image, view) as ImageView?
        if (tourImageView != null) {
            missingId = R.id.subtitle
            val tourSubtitleTextView = ViewLookup.findChild(R.id.subtitle, view) as TextView?
            if (tourSubtitleTextView != null) {
                missingId = R.id.title
                val tourTitleTextView = ViewLookup.findChild(R.id.title, view) as TextView?
                if (tourTitleTextView != null) {
                    return TourViewHolder(
                        PagerItemTourBinding(
                            view as ConstraintLayout,
                            tourImageView,
                            tourSubtitleTextView,
                            tourTitleTextView
                        )
                    )
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The position must lie within `items`. The TourItem's resource ids set the image, title
        // and subtitle.
        val tourItem = items[position]
        val binding = (holder as TourViewHolder).binding
        binding.image.setImageResource(tourItem.imageRes)
        binding.title.setText(tourItem.titleRes)
        binding.subtitle.setText(tourItem.subtitleRes)
    }
}
