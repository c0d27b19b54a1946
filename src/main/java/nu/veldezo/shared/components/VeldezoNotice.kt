package nu.veldezo.shared.components

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible

/**
 * A notice over the top of an account screen: [show] shows [message] for [DURATION_MILLIS], then
 * the notice hides again. Hidden until shown.
 */
class VeldezoNotice @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val text = TextView(context).apply { gravity = Gravity.CENTER }

    private val hide = Runnable { isVisible = false }

    init {
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        isVisible = false
    }

    /** The text the notice shows. */
    var message: String?
        get() = text.text?.toString()
        set(value) {
            text.text = value
        }

    /** Shows the notice with the current [message]; a notice shown again stays its full time. */
    fun show() {
        removeCallbacks(hide)
        isVisible = true
        postDelayed(hide, DURATION_MILLIS)
    }

    companion object {
        const val DURATION_MILLIS = 4000L
    }
}
