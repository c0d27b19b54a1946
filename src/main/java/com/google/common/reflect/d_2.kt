package com.google.common.reflect

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

/** View helpers of the app's lists and screens. */
object d_2 {
    /** Shows [view]. */
    @JvmStatic
    fun o(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Hides [view] without keeping its space. */
    @JvmStatic
    fun h(view: View) {
        view.visibility = View.GONE
    }

    /** Shows [text] in [textView], or hides the view when the text is null or empty. */
    @JvmStatic
    fun i(textView: TextView, text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            textView.text = null
            h(textView)
        } else {
            textView.text = text
            o(textView)
        }
    }

    /** [dp] density-independent pixels in pixels of [context]'s screen. */
    @JvmStatic
    fun e(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** Shows [message] briefly over [activity]. */
    @JvmStatic
    fun g(activity: Activity, message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
