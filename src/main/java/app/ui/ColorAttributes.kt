package app.ui

import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors

/** The colour the theme of [view]'s context gives [attr]; a theme without it throws. */
@ColorInt
fun getColorFromAttr(@AttrRes attr: Int, view: View): Int = MaterialColors.getColor(view, attr)
