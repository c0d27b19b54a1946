package list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import events.tracx.jungfraumarathon.R

/**
 * Space between the rows of a vertical list, the size chosen by [kind]: 4 is spacing_general
 * (the timeline's cards), any other kind spacing_general_small. The first row keeps its place.
 */
class ListItemDecoration(kind: Int, recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    private val spacing = recyclerView.resources.getDimensionPixelSize(
        if (kind == 4) R.dimen.spacing_general else R.dimen.spacing_general_small,
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacing
        }
    }
}
