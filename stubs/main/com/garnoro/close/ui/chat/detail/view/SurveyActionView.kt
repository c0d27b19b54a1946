// Stand-in for the Close chat SDK's SurveyActionView (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat.detail.view

import chatmodel.ShowController
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatButton

/** The bar under a survey message: a selector of the survey's options and a button to act on the choice. */
class SurveyActionView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    class SelectorBinding(val spinner: Spinner, val button: AppCompatButton)

    val selectorBinding = SelectorBinding(Spinner(context), AppCompatButton(context))

    /** Run when the button is tapped; null ignores the tap. */
    var onActionClick: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        addView(selectorBinding.spinner, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(selectorBinding.button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Takes the show's background colour, when the show sets one. */
    fun setShowBackgroundColor(show: ShowController) {
        show.style?.backgroundColor?.let { setBackgroundColor(it) }
    }
}
