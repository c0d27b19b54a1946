/*
 * Holds one chart point, with an optional drawable resource for its marker.
 */
package app.event.display

import androidx.annotation.DrawableRes

data class DataPoint(
    val x: Double,
    val y: Double,
    @DrawableRes val pointDrawable: Int?,
)
