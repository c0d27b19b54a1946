/*
 * Shows followers in a list whose items are Follower objects plus, while the footer flag is on,
 * one trailing string marking a loading row. The followers and the flag are kept apart and merged
 * by submit on each change, so setting either resubmits the whole list to the differ. Binding the
 * loading row is what asks for the next page, so it asks again each time that row is bound while
 * the flag stays on.
 */
package followers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.util.CoilUtils
import loading.LoadingViewHolder
import nu.veldezo.event_core.data.model.Follower

/**
 * The user's followers: a row each (picture or initials, name, event), a long press reports the
 * follower to [onLongClick]. While [showFooterLoading], a loading row ends the list, and showing
 * it asks for the next page through [onBottomReached].
 */
class FollowersAdapter(
    showFooterLoading: Boolean,
    private val onLongClick: (Follower) -> Unit,
    private val onBottomReached: () -> Unit,
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF) {

    class FollowerHolder(val binding: ItemFollowerBinding) : RecyclerView.ViewHolder(binding.root)

    private var followers: List<Follower> = emptyList()

    /**
     * Setting it resubmits at once, so the loading row appears or goes without a new follower
     * list.
     */
    var showFooterLoading: Boolean = showFooterLoading
        set(value) {
            field = value
            submit()
        }

    /** Shows [list] as the followers. */
    fun submitFollowerList(list: List<Follower>?) {
        followers = list.orEmpty()
        submit()
    }

    private fun submit() {
        // The footer is the string FOOTER after the last follower, which is why the items are
        // typed Any.
        submitList(if (showFooterLoading) followers + FOOTER else followers)
    }

    /**
     * Anything that is not a Follower is the footer.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is Follower) ROW else FOOTER_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOTER_ROW) return LoadingViewHolder.from(parent)
        val holder = FollowerHolder(ItemFollowerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        holder.itemView.setOnLongClickListener {
            // The position is read when pressed, so a list changed since binding reports the
            // follower now in that slot; NO_POSITION gives null and the press is not consumed.
            val follower = currentList.getOrNull(holder.bindingAdapterPosition) as? Follower
            follower?.let(onLongClick)
            follower != null
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FollowerHolder) {
            // The footer is bound only when it comes into view, so binding it stands for reaching
            // the list's end.
            onBottomReached()
            return
        }
        val follower = getItem(position) as Follower
        with(holder.binding) {
            // Cancels a load still running for a recycled row, so an earlier follower's picture
            // cannot land here.
            CoilUtils.dispose(image)
            image.setImageDrawable(null)
            follower.avatarUrl?.let { image.load(it) }
            val names = listOfNotNull(follower.firstName, follower.lastName).filter { it.isNotBlank() }
            name.text = names.joinToString(" ")
            // First name Ada and last name lovelace give AL; a single name gives one letter.
            initials.text = names.take(2).joinToString("") { it.trim().take(1).uppercase() }
            initials.isVisible = follower.avatarUrl == null
            eventName.text = follower.eventName
            eventName.isVisible = follower.eventName != null
        }
    }

    private companion object {
        const val ROW = 0
        const val FOOTER_ROW = 1
        const val FOOTER = "footer"

        val DIFF = object : DiffUtil.ItemCallback<Any>() {
            // Followers match by id, so a changed follower updates in place; the footer string
            // matches by equality.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
                if (oldItem is Follower && newItem is Follower) oldItem.id == newItem.id else oldItem == newItem

            @Suppress("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }
    }
}
