package chatmodel

/** The show (the organiser's flow) a chat runs in, as the chat's screens show it: its name and look. */
data class ShowController(
    val id: Long,
    val name: String? = null,
    val style: ShowStyle? = null,
    /** The show's time zone, in which timetables give their times; null for the device's. */
    val timeZone: java.util.TimeZone? = null,
    /** The chat user the show speaks as; its picture heads the chat. */
    val userId: String? = null,
)

/** A show's colours for the chat's bars and bubbles (ARGB); null leaves the app's own. */
data class ShowStyle(
    val backgroundColor: Int? = null,
    val textColor: Int? = null,
)
