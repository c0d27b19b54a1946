package app.viewbinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Base of the app's list rows; a row that holds on to work or images releases it in [onViewRecycled]. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /** Shows [item]; hideDivider when the row below belongs to the same section (the settings lists). */
    open fun bind(item: Any?, hideDivider: Boolean) {}

    /** Called by the adapter when the row is recycled. */
    open fun onViewRecycled() {}
}
