/*
 * Builds a list row in code, without a layout file: a full-width FrameLayout with an indeterminate
 * ProgressBar centred in it. The row is created through from, which wraps it in a
 * LoadingViewHolder.
 */
package loading

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

/** The row at the end of a list whose next page is loading: a spinner. */
class LoadingViewHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container) {
    companion object {
        fun from(parent: ViewGroup): LoadingViewHolder {
            val container = FrameLayout(parent.context).apply {
                // The container is the row's root, so it needs RecyclerView layout params: its
                // width fills the list and its height wraps the spinner.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(ProgressBar(parent.context).apply { isIndeterminate = true },
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            return LoadingViewHolder(container)
        }
    }
}
