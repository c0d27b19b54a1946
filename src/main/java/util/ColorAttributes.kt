package util

import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors

/** The colour the theme of [view] gives [attr]. */
@ColorInt
fun resolveColorAttr(@AttrRes attr: Int, view: View): Int = MaterialColors.getColor(view, attr)
