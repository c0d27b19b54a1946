package recycler

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.viewbinding.BaseViewHolder

/**
 * A list adapter of mixed rows compared by [callback]; its items can be read from outside (the
 * rows' click actions look up the clicked item).
 */
abstract class DiffAdapter(callback: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, BaseViewHolder>(callback) {
    public override fun getItem(position: Int): Any = super.getItem(position)
}
