package app.race.detail

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.compose.ui.ComposeUtils
import app.util.format.UnitValue
import com.patrykandpatrick.vico.core.cartesian.CartesianMeasuringContext
import com.patrykandpatrick.vico.core.cartesian.axis.Axis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianValueFormatter

/**
 * type 1 formats lap numbers, 0 distances, and any other value speeds.
 */
class ChartValueFormatter(val type: Int) : CartesianValueFormatter {

    override fun format(h: CartesianMeasuringContext, value: Double, verticalAxisPosition: Axis.Position.Vertical?): CharSequence {
        return when (type) {
            // Lap numbers are padded with a 0 to get two digit numbers
            1 -> String.format("%02d", value.toInt())

            0 -> {
                val distance = ComposeUtils.formatUnitValue(value)

                // The lowest axis value shows the unit in gray instead of a number
                if (value == h.ranges.getYRange(verticalAxisPosition).minY) {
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
