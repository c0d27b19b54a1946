/*
 * Looks up the colour the context's theme gives an attribute, following a colour resource when the
 * attribute points to one.
 */
package extensions

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/** The colour the theme gives [attr], for example R.attr.colorOnBackground. */
@ColorInt
fun Context.resolveColorAttribute(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // A resourceId of 0 means the theme held the colour itself, so data is the value.
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}
