/*
 * Holds a line, an x-mapping function and a reusable bounds rectangle.
 */
package app.compose

import android.graphics.RectF
import com.patrykandpatrick.vico.core.cartesian.layer.LineCartesianLayer.Line

class LineBounds(val x: (Float) -> Float, val line: Line) {
    val bounds = RectF()

}
