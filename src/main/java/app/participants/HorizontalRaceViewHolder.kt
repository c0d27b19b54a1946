package app.participants

import androidx.recyclerview.widget.RecyclerView
import app.event.display.RaceWrapper
import databinding.HorizontalRaceItemBinding

/** A race of a race strip; a click reports its race to [onClick]. */
class HorizontalRaceViewHolder(
    val binding: HorizontalRaceItemBinding,
    val onClick: (RaceWrapper) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            val adapter = bindingAdapter as? HorizontalRaceAdapter ?: return@setOnClickListener
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onClick(adapter.currentList[position])
        }
    }
}
