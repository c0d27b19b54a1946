/*
 * Shows shortcuts in a RecyclerView using Android's built-in two-line list row; ListAdapter diffs
 * each submitted list with DIFF, and binding wires a click that hands the row's shortcut back to
 * the caller.
 */
package shortcut

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import nu.veldezo.event_core.data.model.ListShortcut

/**
 * The rows of the shortcut list: each shortcut's title and subtitle; a tap hands the shortcut to
 * [onClick].
 */
class ShortcutListAdapter(
    private val onClick: (ListShortcut) -> Unit,
) : ListAdapter<ListShortcut, ShortcutListAdapter.ShortcutHolder>(DIFF) {

    class ShortcutHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the ids simple_list_item_2 defines, so the holder only fits that
         * layout.
         */
        val title: TextView = view.findViewById(android.R.id.text1)
        val subtitle: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ShortcutHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: ShortcutHolder, position: Int) {
        val shortcut = getItem(position)
        holder.title.text = shortcut.title
        holder.subtitle.text = shortcut.subtitle
        // An empty or null subtitle hides the second line, so a title-only row has no blank gap.
        holder.subtitle.isVisible = !shortcut.subtitle.isNullOrEmpty()
        // The listener captures this shortcut at bind time; rebinding the recycled view replaces
        // it.
        holder.itemView.setOnClickListener { onClick(shortcut) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ListShortcut>() {
            override fun areItemsTheSame(oldItem: ListShortcut, newItem: ListShortcut) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ListShortcut, newItem: ListShortcut) = oldItem == newItem
        }
    }
}
