// Stand-in for the Close chat SDK's VerificationCodeView (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.onboarding.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.garnoro.close.ui.view.PasteActionEditText

/**
 * Entry of a six-character verification code in two halves of three, with an error line and a
 * retry button. [onCodeEntered] gets the whole code.
 */
class VerificationCodeView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    class Binding(
        val firstHalfInput: PasteActionEditText,
        val secondHalfInput: PasteActionEditText,
        val errorText: TextView,
        val retryButton: Button,
    )

    val binding = Binding(PasteActionEditText(context), PasteActionEditText(context), TextView(context), Button(context))

    var onCodeEntered: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        val halves = LinearLayout(context)
        for (half in listOf(binding.firstHalfInput, binding.secondHalfInput)) {
            half.filters = arrayOf(InputFilter.LengthFilter(3))
            halves.addView(half, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(halves)
        addView(binding.errorText)
        addView(binding.retryButton)
        binding.errorText.visibility = View.GONE
        binding.retryButton.visibility = View.GONE
    }

    fun setRetryButtonVisible(visible: Boolean) {
        binding.retryButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows [error] under the code, or hides the line when it is null. */
    fun setError(error: CharSequence?) {
        binding.errorText.text = error
        binding.errorText.visibility = if (error == null) View.GONE else View.VISIBLE
    }
}
