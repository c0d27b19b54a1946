package graphics

import androidx.compose.ui.graphics.Color

/** Colour values as the app's screens keep them: a Compose colour's packed value. */
object Colors {
    /** The packed value of the opaque or translucent ARGB colour [argb], for example 0xFF36B37E. */
    fun color(argb: Long): Long = Color(argb).value.toLong()
}
