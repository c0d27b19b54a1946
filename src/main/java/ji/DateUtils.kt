package ji

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The account form's dates: the date of birth is kept in the form as yyyy-MM-dd text. */
object DateUtils {
    private const val PATTERN = "yyyy-MM-dd"

    /** The day [text] names (yyyy-MM-dd), or null for no text or text that is no such date. */
    fun toDate(text: String?): Date? {
        if (text.isNullOrEmpty()) return null
        return try {
            SimpleDateFormat(PATTERN, Locale.ROOT).apply { isLenient = false }.parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    /** [date] as yyyy-MM-dd, the form the account API takes dates in. */
    fun format(date: Date): String = SimpleDateFormat(PATTERN, Locale.ROOT).format(date)
}
