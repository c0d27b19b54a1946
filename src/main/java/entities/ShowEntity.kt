package entities

import java.util.Date

/** A show, the organiser's flow that chats belong to: its name and when it starts. */
data class ShowEntity(
    val id: Long,
    val name: String? = null,
    val startsAt: Date? = null,
)
