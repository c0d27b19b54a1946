/*
 * Gives transition rows equal negative left and right offsets computed from their measured width,
 * so they take up only twice the general spacing in the layout and overlap neighbouring rows.
 */
package app.mellarel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import events.tracx.jungfraumarathon.R

/**
 * Applies negative horizontal offsets to Multi-Sport transition stats items, based on their measured width
 */
class StatsItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val maxWidth = view.resources.getDimensionPixelSize(R.dimen.spacing_general) * 2

        if (parent.getChildViewHolder(view) is TransitionStatsViewHolder) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            // Example: a measured width of 100 px and a spacing of 16 px give maxWidth 32 and an
            // offset of -34 on each side, so 100 − 68 = 32 px of layout width. A view narrower
            // than maxWidth gets positive offsets instead.
            val offset = -(view.measuredWidth - maxWidth) / 2
            outRect.left = offset
            outRect.right = offset
        }
    }
}
