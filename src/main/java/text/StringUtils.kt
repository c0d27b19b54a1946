package text

/** String helpers that the app's Kotlin code calls from several places. */
object StringUtils {

    /** [text] with every [oldChar] turned into [newChar]. */
    @JvmStatic
    fun replace(text: String, oldChar: Char, newChar: Char): String = text.replace(oldChar, newChar)

    /** The string of [length] characters of [chars] from [offset] on. */
    @JvmStatic
    fun charsToString(chars: CharArray, offset: Int, length: Int): String = String(chars, offset, length)
}
