package nu.veldezo.event_core.feature.explore

import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible

/** The explore screen's newsletter message line: a text that shows or hides. */
class NewsletterMessage(private val view: TextView) {
    fun setMessage(@StringRes message: Int) {
        view.setText(message)
    }

    fun show() {
        view.isVisible = true
    }

    fun hide() {
        view.isVisible = false
    }
}
