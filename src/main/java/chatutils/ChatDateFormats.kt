package chatutils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** How the chat writes a message's time: the time alone today, with the day this year, else with the year too. */
object ChatDateFormats {
    @JvmField
    val TIME_FORMAT: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    @JvmField
    val DATE_TIME_FORMAT: DateFormat = SimpleDateFormat("d MMM, HH:mm", Locale.getDefault())

    @JvmField
    val DATE_YEAR_TIME_FORMAT: DateFormat = SimpleDateFormat("d MMM yyyy, HH:mm", Locale.getDefault())
}
