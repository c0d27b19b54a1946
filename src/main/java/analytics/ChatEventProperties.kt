package analytics

import entities.ShowEntity
import events.EventProperties
import java.util.Date
import model.ChatData

/** Adds the show's id and name to [properties]. */
fun addShowProperties(properties: EventProperties, show: ShowEntity) {
    properties.putLong(show.id, "showId", "show_id")
    properties.putString("showName", "show_name", show.name)
}

/** Adds the chat's id and name to [properties]. */
fun addChatProperties(properties: EventProperties, chat: ChatData) {
    properties.putLong(chat.id, "chatId", "chat_id")
    properties.putString("chatName", "chat_name", chat.name)
}

/**
 * Adds when the [prefix]'s thing happened ([time], in milliseconds) and, when the show has a start,
 * how many seconds after the show's start that was (negative before it).
 */
fun addTimeProperties(properties: EventProperties, prefix: String, time: Date, showStartsAt: Date?) {
    properties.putLong(time.time, prefix + "Time", prefix + "_time")
    if (showStartsAt != null) {
        properties.putLong((time.time - showStartsAt.time) / 1000, prefix + "SecondsFromShowStart", prefix + "_seconds_from_show_start")
    }
}
