/*
 * Adds 10 pixels of descent under every line the span covers, leaving more room below the text.
 */
package app.race.detail

import android.graphics.Paint
import android.text.style.LineHeightSpan

class ExtraDescentSpan : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence,
        i: Int,
        i1: Int,
        i2: Int,
        i3: Int,
        fontMetrics: Paint.FontMetricsInt,
    ) {
        fontMetrics.descent += 10
    }
}
