package theme

import androidx.annotation.ColorInt
import app.session.Clock

/** The event's accent colours: [base] for accented text, [highlight] for what is selected. */
object Accent {
    @ColorInt
    fun base(): Int = Clock.accentColor()

    @ColorInt
    fun highlight(): Int = Clock.primaryColor()
}
