package app.chart

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.patrykandpatrick.vico.core.cartesian.axis.Axis
import com.patrykandpatrick.vico.core.cartesian.data.CartesianValueFormatter
import com.patrykandpatrick.vico.core.cartesian.CartesianMeasuringContext
import app.preferences.AppPreferences
import java.text.DecimalFormat

/**
 * Axis label formatter. With [variant] 0, [context] is a list of distances in metres;
 * otherwise it is a [Context] used to format values with the distance unit.
 */
class ChartLabelFormatter(
    @JvmField val variant: Int,
    @JvmField val context: Any?,
) : CartesianValueFormatter {
    override fun format(chartContext: CartesianMeasuringContext, value: Double, verticalAxisPosition: Axis.Position.Vertical?): CharSequence {
        if (variant == 0) {
            val distances = context as ArrayList<*>
            // toInt truncates, so 2.9 is position 2. The size check comes first, so with an empty
            // list position 0 gets the size marker. Positions must lie in 0..size.
            val index = value.toInt()
            return when (index) {
                distances.size -> "\uD83C\uDFC1"
                0 -> "_"
                else -> {
                    val distance = distances[index - 1] as Number
                    // Metres to kilometres with at most one decimal: 2500 gives "2.5" and 3000
                    // gives "3".
                    DecimalFormat("0.#").format(distance.toDouble() / 1000.0)
                }
            }
        }
        val androidContext = context as Context
        val unitLabel = androidContext.getString(AppPreferences.distanceUnit().unitResId)
        // Exact double comparison, so only a value exactly at the top of the Y range gets the unit
        // name.
        return if (value == chartContext.ranges.getYRange(verticalAxisPosition).maxY) {
            // At this position the unit name is shown, greyed out, instead of a number
            SpannableString(unitLabel).apply {
                setSpan(
                    ForegroundColorSpan(Color.GRAY),
                    0,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            androidx.camera.core.c_2.u(value, androidContext, false, 1)
        }
    }
}
