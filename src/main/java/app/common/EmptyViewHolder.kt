package app.common

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A row that shows nothing, for items a list has no row for. */
class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): EmptyViewHolder =
            EmptyViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(0, 0) })
    }
}
