package footer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.BaseViewHolder
import events.tracx.jungfraumarathon.R

/**
 * The footer under a paged list: one button that loads the next page, shown while [hasMore]; a
 * tap on it calls [onLoadMore].
 */
class FooterAdapter(
    private val onLoadMore: (Any?) -> Unit,
) : RecyclerView.Adapter<BaseViewHolder>() {

    var hasMore: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (value) notifyItemInserted(0) else notifyItemRemoved(0)
        }

    override fun getItemCount(): Int = if (hasMore) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_footer, parent, false)
        return BaseViewHolder(view).also { holder ->
            holder.itemView.findViewById<android.view.View>(R.id.loadMoreButton).setOnClickListener { onLoadMore(null) }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = Unit
}
