package units

import kotlin.math.roundToInt

/** This size in pixels, rounded to whole pixels. */
fun Float.roundToPx(): Int = roundToInt()
