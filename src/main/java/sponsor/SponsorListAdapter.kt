/*
 * Lists sponsor categories, one SponsorHolder row each; the holder is made with the click callback
 * and bound to its category, and ListAdapter diffs new lists with DIFF.
 */
package sponsor

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.ui.viewholder.SponsorHolder
import nu.veldezo.event_core.data.model.Sponsor
import nu.veldezo.event_core.data.model.SponsorCategory

/** The partners list: one row per category with its partners; a tapped partner goes to [onSponsorClick]. */
class SponsorListAdapter(
    private val onSponsorClick: (Sponsor) -> Unit,
) : ListAdapter<SponsorCategory, SponsorHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SponsorHolder.create(parent, onSponsorClick)

    override fun onBindViewHolder(holder: SponsorHolder, position: Int) = holder.bind(getItem(position))

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SponsorCategory>() {
            // Same id means the same category row, so a changed category is updated in place
            // rather than removed and inserted.
            override fun areItemsTheSame(oldItem: SponsorCategory, newItem: SponsorCategory) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: SponsorCategory, newItem: SponsorCategory) = oldItem == newItem
        }
    }
}
