// Stand-in for the Close chat SDK's ShopProductActionBar (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat.detail.view

import chatmodel.ShowController
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The bar under a shop product message: quantity, price and buy button, laid out by the layout that holds it. */
class ShopProductActionBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** Takes the show's background colour, when the show sets one. */
    fun setShowBackgroundColor(show: ShowController) {
        show.style?.backgroundColor?.let { setBackgroundColor(it) }
    }
}
