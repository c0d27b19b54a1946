/*
 * Builds a chart marker's label, and type decides what value must hold. Type 0 needs a Context: it
 * shows the marked point's x through c_2.u, and below that its y as a formatted value with unit.
 * Any other type needs a ParticipantPosition and shows its avatar drawable, or an empty label when
 * there is none.
 */
package app.race.detail

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.camera.core.c_2
import app.compose.ui.ComposeUtils
import app.event.display.ParticipantPosition
import app.util.format.UnitValue
import com.patrykandpatrick.vico.core.cartesian.CartesianDrawingContext
import com.patrykandpatrick.vico.core.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.core.cartesian.marker.DefaultCartesianMarker
import com.patrykandpatrick.vico.core.cartesian.marker.LineCartesianLayerMarkerTarget

class MarkerLabelFormatter(val type: Int, val value: Any) : DefaultCartesianMarker.ValueFormatter {

    override fun format(markerPos: CartesianDrawingContext, items: List<CartesianMarker.Target>): CharSequence {
        return when (type) {
            0 -> {
                val context = value as Context
                // Only the first target and its first point are read; an empty list or a target
                // from another layer type throws.
                val markerItem = items[0] as LineCartesianLayerMarkerTarget
                val positionModel = markerItem.points[0].entry
                val time = c_2.u(positionModel.x, context, false, 1)
                val altitude = ComposeUtils.formatUnitValue(positionModel.y)

                val string =
                    "$time\n${UnitValue.formatValue(altitude)} ${altitude.unit}"
                // The span covers both lines, so each gets the extra descent.
                SpannableString(string).apply { setSpan(ExtraDescentSpan(), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
            }

            // Participant marker labels with icons
            else -> {
                val icon = (value as ParticipantPosition).avatarMarker
                if (icon == null) return ""

                icon.apply {
                    // Bounds must be set before the drawable goes into the ImageSpan, which draws
                    // it at this intrinsic size.
                    setBounds(
                        0,
                        0,
                        intrinsicWidth,
                        intrinsicHeight,
                    )
                }

                // The three characters are drawn as the single image that the span covers.
                val text = "abc"
                SpannableString(text).apply {
                    setSpan(
                        ImageSpan(icon, ImageSpan.ALIGN_BASELINE),
                        0,
                        text.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        }
    }
}
