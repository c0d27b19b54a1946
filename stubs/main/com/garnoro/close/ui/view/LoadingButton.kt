// Stand-in for the Close chat SDK's LoadingButton (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.button.MaterialButton

/** A button that the app's click handling disables for a moment after each tap; [enableRunnable] turns it back on. */
class LoadingButton(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    class Binding(val button: MaterialButton)

    val binding = Binding(MaterialButton(context))

    val enableRunnable = Runnable { binding.button.isEnabled = true }

    init {
        addView(binding.button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
