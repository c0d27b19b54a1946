package app.graphics

import androidx.compose.ui.graphics.Color

/** Colour values as the app's display code hands them around. */
object Colors {
    /** The Compose colour of [argb] (0xAARRGGBB) as its packed value, as Color.value holds it. */
    fun color(argb: Long): Long = Color(argb).value.toLong()
}
