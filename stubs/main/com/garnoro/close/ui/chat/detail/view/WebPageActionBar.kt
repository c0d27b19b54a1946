// Stand-in for the Close chat SDK's WebPageActionBar (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat.detail.view

import chatmodel.ShowController
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton

/** The bar under a web page message: one button that opens the page. */
class WebPageActionBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    class Binding(val button: AppCompatButton)

    val binding = Binding(AppCompatButton(context))

    init {
        addView(binding.button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnButtonClickListener(listener: View.OnClickListener?) {
        binding.button.setOnClickListener(listener)
    }

    /** Takes the show's background colour, when the show sets one. */
    fun setShowBackgroundColor(show: ShowController) {
        show.style?.backgroundColor?.let { setBackgroundColor(it) }
    }
}
