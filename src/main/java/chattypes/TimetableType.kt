package chattypes

/** What a queued item asks the chat service to do. */
enum class TimetableType {
    ADD_CHAT_MESSAGE,
    ADD_CHAT_MESSAGE_WITH_PHOTO,
}
