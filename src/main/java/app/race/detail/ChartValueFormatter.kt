package app.race.detail

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.compose.ui.ComposeUtils
import app.util.format.UnitValue
import la.h_2
import na.x_2

/**
 * type 1 formats lap numbers, 0 distances, and any other value speeds.
 */
class ChartValueFormatter(val type: Int) : x_2 {

    override fun a(h: h_2, value: Double): CharSequence {
        return when (type) {
            // Lap numbers are padded with a 0 to get two digit numbers
            1 -> String.format("%02d", value.toInt())

            0 -> {
                val distance = ComposeUtils.formatUnitValue(value)

                // The lowest axis value shows the unit in gray instead of a number
                if (value == h.e().d(null).a) {
                    SpannableString(distance.unit).apply {
                        setSpan(
                            ForegroundColorSpan(0xFF888888.toInt()),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                        )
                    }
                } else {
                    UnitValue.formatValue(distance)
                }
            }

            // Speed axis values in km/h
            else -> "${value.toInt()} km/h"
        }
    }

}
