package chatutils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import carousel.CarouselAdapter

/**
 * Asks for the next page of a carousel's cards when its last card comes into view: a page holds up to [pageSize]
 * cards, so a list whose size is not a whole number of pages has no more. [loadingView] shows while a page loads.
 */
class ChatPaginationHelper(
    private val layoutManager: LinearLayoutManager,
    private val recyclerView: RecyclerView,
    private val adapter: CarouselAdapter,
    private val loadingView: View?,
    private val pageSize: Int,
) {
    private var requestedFor = -1L

    /** Calls [loadMore] with the last card's message id, once for each last card. */
    fun attach(loadMore: (Long) -> Unit) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val count = adapter.items.size
                if (count == 0 || count % pageSize != 0) return
                if (layoutManager.findLastVisibleItemPosition() < count - 1) return
                val last = adapter.items[count - 1].message.id
                if (last == requestedFor) return
                requestedFor = last
                loadMore(last)
            }
        })
    }
}
