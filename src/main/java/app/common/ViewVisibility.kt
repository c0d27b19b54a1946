package app.common

import android.view.View
import android.widget.TextView
import com.google.common.reflect.d_2

/** Shows this view. */
fun View.show() = d_2.o(this)

/** Hides this view without keeping its space. */
fun View.hide() = d_2.h(this)

/** Shows [text] in this view, or hides the view when there is none. */
fun TextView.setOptionalText(text: CharSequence?) = d_2.i(this, text)
