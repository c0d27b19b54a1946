package app.ui.viewholder

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A row that runs [action] when it is clicked. */
class ActionHolder(
    val binding: ViewBinding,
    val action: () -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener { onAction() }
    }

    fun onAction() = action()
}
