package app.timelineheader

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ChatAvatarAndTimeBinding

/** A button row of the timeline's header; a tap hands the row's component to [listener]. */
class ButtonViewHolder(
    val binding: ChatAvatarAndTimeBinding,
    val listener: (Any?) -> Any?,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.button.setOnClickListener {
            val position = bindingAdapterPosition
            val adapter = bindingAdapter as? ListAdapter<*, *>
            if (position != RecyclerView.NO_POSITION && adapter != null) {
                listener(adapter.currentList[position])
            }
        }
    }
}
