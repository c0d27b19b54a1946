package pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks a linear list for more rows while it is scrolled: [loadMoreItems] when scrolling down
 * brings the last row within [visibleThreshold] rows of view, [loadPastItems] when scrolling up
 * brings the first row that close. Each scroll step asks again; the callee decides whether a page
 * can load.
 */
abstract class PaginationScrollListener(
    private val visibleThreshold: Int,
) : RecyclerView.OnScrollListener() {

    abstract fun loadMoreItems()

    abstract fun loadPastItems()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        when {
            dy > 0 && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= layoutManager.itemCount - 1 ->
                loadMoreItems()
            dy < 0 && layoutManager.findFirstVisibleItemPosition() <= visibleThreshold ->
                loadPastItems()
        }
    }
}
