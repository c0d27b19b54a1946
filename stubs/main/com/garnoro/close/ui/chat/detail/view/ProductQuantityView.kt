// Stand-in for the Close chat SDK's ProductQuantityView (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatSpinner

/** A spinner to pick how many of a shop product to buy, from [quantities]. */
class ProductQuantityView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    class Binding(val spinner: AppCompatSpinner)

    val binding = Binding(AppCompatSpinner(context))

    val quantities = ArrayList<Int>()

    init {
        addView(binding.spinner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
