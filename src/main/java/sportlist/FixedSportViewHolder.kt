package sportlist

import androidx.recyclerview.widget.RecyclerView
import databinding.SportItemBinding

/**
 * A sport of the events overview in the horizontal_list_item_sport_fixed layout; a tap hands its
 * position to [onClick].
 */
class FixedSportViewHolder(val binding: SportItemBinding, onClick: (Any?) -> Any?) : RecyclerView.ViewHolder(binding.root) {
    init {
        itemView.setOnClickListener { onClick(bindingAdapterPosition) }
    }
}
