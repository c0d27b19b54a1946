package colorutil

import android.graphics.Color

/** Reads the chat service's colours: hex RGB, with or without "#". */
object ColorParser {

    /** The colour [hex] names; null when there is none or it can't be read. */
    @JvmStatic
    fun parseColor(hex: String?): Int? {
        if (hex.isNullOrEmpty()) return null
        return try {
            Color.parseColor(if (hex.startsWith("#")) hex else "#$hex")
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
