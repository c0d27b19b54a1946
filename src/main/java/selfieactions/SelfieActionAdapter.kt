/*
 * ListAdapter compares each submitted list with DIFF and updates only the rows that differ. The
 * click listener is set once per holder and reads the holder's position at tap time, so a recycled
 * row reports the action it currently shows.
 */
package selfieactions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import nu.veldezo.event_core.databinding.ItemSelfieActionBinding
import nu.veldezo.event_core.feature.selfie_action.SelfieAction

/**
 * The rows of the selfie action sheet: each action's icon and title; a tap hands the action to
 * [onItemClick].
 */
class SelfieActionAdapter(
    val onItemClick: (SelfieAction) -> Unit,
) : ListAdapter<SelfieAction, SelfieActionAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val binding: ItemSelfieActionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(ItemSelfieActionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        holder.binding.root.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // NO_POSITION means the row is being removed or the list has changed since the last
            // layout; the tap is ignored instead of reading a wrong item.
            if (position != RecyclerView.NO_POSITION) onItemClick(getItem(position))
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val action = getItem(position)
        holder.binding.icon.setImageResource(action.iconRes)
        holder.binding.title.setText(action.titleRes)
    }

    companion object {
        // SelfieAction is compared by reference, as the timeline's diff does.
        private val DIFF = object : DiffUtil.ItemCallback<SelfieAction>() {
            override fun areItemsTheSame(oldItem: SelfieAction, newItem: SelfieAction): Boolean = oldItem === newItem

            // Two references to the same action are always equal in content, so a row is never
            // rebound in place; a new instance counts as a different item and its row is replaced.
            override fun areContentsTheSame(oldItem: SelfieAction, newItem: SelfieAction): Boolean = oldItem === newItem
        }
    }
}
