package decoration

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a stats grid, as large as a drawable: beside each item for
 * [HORIZONTAL], under it for [VERTICAL], both for [BOTH].
 */
class ProfileRoleSwitchMap(val context: Context) : RecyclerView.ItemDecoration() {
    private var drawable: Drawable? = null
    private var orientation = BOTH

    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = drawable ?: return
        if (orientation and HORIZONTAL != 0) outRect.right = space.intrinsicWidth.coerceAtLeast(0)
        if (orientation and VERTICAL != 0) outRect.bottom = space.intrinsicHeight.coerceAtLeast(0)
    }

    companion object {
        const val HORIZONTAL = 1
        const val VERTICAL = 2
        const val BOTH = 3
    }
}
