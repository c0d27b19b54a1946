package app.pager

import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.BaseViewHolder

/** Base of the adapters of the app's ViewPager2 pages: each page is a [BaseViewHolder]. */
abstract class PagerAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    override fun onViewRecycled(holder: BaseViewHolder) {
        holder.onViewRecycled()
    }
}
