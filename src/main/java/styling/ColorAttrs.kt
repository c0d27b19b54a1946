package styling

import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors

/** Colours of the theme a view is shown in. */
object ColorAttrs {
    /** The colour the theme of [view] gives [attr]. */
    @ColorInt
    fun resolve(@AttrRes attr: Int, view: View): Int = MaterialColors.getColor(view, attr)
}
