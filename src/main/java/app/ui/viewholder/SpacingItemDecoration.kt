/*
 * Adds horizontal gaps between RecyclerView items, with the rule picked by type. Type 3 splits a
 * dimension across each inner edge, while every other type puts the full spacing on the left of
 * all items but the first. The secondary constructor resolves the pixel size, using the larger
 * general spacing for types 4 and 6.
 */
package app.ui.viewholder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import events.tracx.jungfraumarathon.R

class SpacingItemDecoration(
    private val spacing: Int,
    private val type: Int,
) : RecyclerView.ItemDecoration() {

    constructor(recyclerView: RecyclerView, type: Int) : this(
        recyclerView.resources.getDimensionPixelSize(
            when (type) {
                4, 6 -> R.dimen.spacing_general
                else -> R.dimen.spacing_general_small
            }
        ),
        type
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (type) {
            // Unlike the else branch, this uses != 0, so a view whose layout position is
            // NO_POSITION (-1) still gets the left gap.
            1 -> {
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.left = spacing
                }
            }
            // Here spacing is a dimension resource id; half of it goes on each inner side of an item
            3 -> {
                val spacingHalf = parent.context.resources.getDimensionPixelSize(spacing) / 2
                val viewHolder = parent.getChildViewHolder(view)
                // Falls back to the layout position when the binding position is NO_POSITION, so
                // the view is still placed while its adapter position is pending.
                val adapterPosition = if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    viewHolder.layoutPosition
                } else {
                    viewHolder.bindingAdapterPosition
                }
                // This is the last index. For 3 items and a 16 px dimension, item 0 gets right 8,
                // item 1 gets left 8 and right 8, and item 2 gets left 8.
                val adapterCount = state.itemCount - 1

                if (adapterPosition > 0) {
                    outRect.left = spacingHalf
                }

                if (adapterPosition < adapterCount) {
                    outRect.right = spacingHalf
                }
            }
            else -> {
                if (parent.getChildLayoutPosition(view) > 0) {
                    outRect.left = spacing
                }
            }
        }
    }
}
