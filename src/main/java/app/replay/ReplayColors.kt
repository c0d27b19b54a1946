package app.replay

import android.graphics.Color

/**
 * The colours the race replay gives the compared participants, in the order they are shown; after
 * the last one the colours repeat.
 */
object ReplayColors {
    val PALETTE = intArrayOf(
        Color.parseColor("#2F80ED"),
        Color.parseColor("#EB5757"),
        Color.parseColor("#27AE60"),
        Color.parseColor("#F2994A"),
        Color.parseColor("#9B51E0"),
        Color.parseColor("#56CCF2"),
        Color.parseColor("#F2C94C"),
        Color.parseColor("#219653"),
    )

    fun colorAt(index: Int): Int = PALETTE[index % PALETTE.size]

    /** The colour of [participantId] in [colors], given the next palette colour when it has none. */
    fun colorOf(colors: LinkedHashMap<Long, Int>, participantId: Long): Int =
        colors.getOrPut(participantId) { colorAt(colors.size) }
}
