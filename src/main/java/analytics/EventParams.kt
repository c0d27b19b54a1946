package analytics

/**
 * The parameters of an analytics event that names an item: its id and, where the screen has it,
 * its name (or a second id). Left out when null; an event about the screen itself has neither.
 */
data class EventParams(
    val id: Long? = null,
    val name: Any? = null,
)
