/*
 * Shows featured list updates in a RecyclerView, with FeaturedDiffCallback deciding which rows
 * change when a new list is submitted.
 */
package app.weather2

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.FeaturedViewHolder
import dispatch.DispatchLambda
import holders.ViewHolderFactory
import nu.veldezo.event_core.data.model.ListUpdate

class FeaturedListAdapter(
    val callbacks: FeaturedCallbacks
) : ListAdapter<ListUpdate.Featured, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        @JvmField
        val DIFF_CALLBACK = FeaturedDiffCallback()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on ViewHolderFactory.createFeatured returning a FeaturedViewHolder for
        // every view type.
        holder as FeaturedViewHolder
        val item = getItem(position)
        holder.bindFeatured(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reads the holder's shared value; the value itself is not used.
        FeaturedViewHolder.holderType
        // The adapter itself goes into the DispatchLambda given to each new holder.
        return ViewHolderFactory.createFeatured(parent, DispatchLambda(16, this))
    }
}
